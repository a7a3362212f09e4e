/*
 * Runs the update adapter's query for a single purchase. Binding goes through the same adapter
 * object, so the SQL text and the parameter order come from one place.
 */
package billing.store

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import com.ixtenix.felis.billing.core.database.Purchase

internal class PurchaseUpdateCallable(private val database: PurchaseDatabase, private val purchase: Purchase) : (SQLiteConnection) -> Unit
{
    override fun invoke(connection: SQLiteConnection)
    {
        val updateAdapter = database.updateAdapter
        // use closes the statement after its single step, including when the bind throws.
        connection.prepare(updateAdapter.createQuery()).use { statement ->
            updateAdapter.bind(statement, purchase)
            statement.step()
        }
        // The changed row count is queried but not used
        getTotalChangedRows(connection)
    }
}
