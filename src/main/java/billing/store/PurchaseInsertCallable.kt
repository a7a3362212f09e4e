/*
 * Inserts one purchase and returns its new row id, or -1 when no row was changed.
 */
package billing.store

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import com.ixtenix.felis.billing.core.database.Purchase

internal class PurchaseInsertCallable(private val database: PurchaseDatabase, private val purchase: Purchase) : (SQLiteConnection) -> Long
{
    override fun invoke(connection: SQLiteConnection): Long
    {
        // nullif(?, 0) binds an id of 0 as SQL NULL. For example, id 0 is sent as NULL, while id 7
        // is sent as 7.
        connection.prepare("INSERT OR ABORT INTO `purchases` (`id`,`pId`,`tId`,`t`,`p`,`prS`,`vS`,`vD`,`iP`,`c`,`pT`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)").use { statement ->
            database.insertionAdapter.bind(statement, purchase)
            statement.step()
        }
        // No changed rows means nothing was inserted
        return if(getTotalChangedRows(connection) == 0)
        {
            -1
        }
        else
        {
            // last_insert_rowid is read on the same connection right after the insert, so it
            // returns that insert's rowid.
            connection.prepare("SELECT last_insert_rowid()").use { statement ->
                statement.step()
                statement.getLong(0)
            }
        }
    }
}
