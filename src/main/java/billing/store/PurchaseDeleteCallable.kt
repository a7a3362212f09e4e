/*
 * Deletes each non-null purchase by id, reusing one prepared statement: bind, step and reset for
 * each row. Null entries are skipped without error.
 */
package billing.store

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import com.ixtenix.felis.billing.core.database.Purchase

internal class PurchaseDeleteCallable(private val database: PurchaseDatabase, private val purchases: List<Purchase?>) : (SQLiteConnection) -> Unit
{
    override fun invoke(connection: SQLiteConnection)
    {
        val deletionAdapter = database.deletionAdapter
        connection.prepare("DELETE FROM `purchases` WHERE `id` = ?").use { statement ->
            for(purchase in purchases)
            {
                if(purchase != null)
                {
                    deletionAdapter.bind(statement, purchase)
                    statement.step()
                    // The reset lets the same statement be bound and run again for the next
                    // purchase.
                    statement.reset()
                    getTotalChangedRows(connection)
                }
            }
        }
    }
}
