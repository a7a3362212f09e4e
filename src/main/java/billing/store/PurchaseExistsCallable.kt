/*
 * Reports whether any purchase row has the given verification state, matched against the enum
 * ordinal stored in column vS.
 */
package billing.store

import androidx.sqlite.SQLiteConnection

internal class PurchaseExistsCallable(private val verificationState: PurchaseState) : (SQLiteConnection) -> Boolean
{
    override fun invoke(connection: SQLiteConnection): Boolean
    {
        val statement = connection.prepare("SELECT EXISTS(SELECT id FROM purchases WHERE vS = ?)")
        try
        {
            statement.bindLong(1, verificationState.ordinal.toLong())
            // EXISTS returns a single row holding 0 or 1; if no row comes back, the result is
            // false.
            return if(statement.step()) statement.getLong(0).toInt() != 0 else false
        }
        finally
        {
            statement.close()
        }
    }
}
