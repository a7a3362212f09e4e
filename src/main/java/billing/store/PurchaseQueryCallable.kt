/*
 * Loads the first purchase whose product id matches, or returns null if there is none. Column
 * indexes are looked up by name before stepping. The row is then decoded back into a Purchase:
 * nullable text is checked with isNull, both states are rebuilt from ordinals through the mapper,
 * and verification data is parsed from JSON.
 */
package billing.store

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.ixtenix.felis.billing.core.database.Purchase

internal class PurchaseQueryCallable(private val database: PurchaseDatabase, private val productId: String) : (SQLiteConnection) -> Purchase?
{
    override fun invoke(connection: SQLiteConnection): Purchase?
    {
        val statement = connection.prepare("SELECT * FROM purchases WHERE pId = ? LIMIT 1")
        try
        {
            statement.bindText(1, productId)
            // Looking columns up by name makes SELECT * independent of the table's column order. A
            // missing column throws instead of reading the wrong index.
            val cursorColumnIndex0 = getColumnIndexOrThrow(statement, "id")
            val cursorColumnIndex1 = getColumnIndexOrThrow(statement, "pId")
            val cursorColumnIndex2 = getColumnIndexOrThrow(statement, "tId")
            val cursorColumnIndex3 = getColumnIndexOrThrow(statement, "t")
            val cursorColumnIndex4 = getColumnIndexOrThrow(statement, "p")
            val cursorColumnIndex5 = getColumnIndexOrThrow(statement, "prS")
            val cursorColumnIndex6 = getColumnIndexOrThrow(statement, "vS")
            val cursorColumnIndex7 = getColumnIndexOrThrow(statement, "vD")
            val cursorColumnIndex8 = getColumnIndexOrThrow(statement, "iP")
            val cursorColumnIndex9 = getColumnIndexOrThrow(statement, "c")
            val cursorColumnIndex10 = getColumnIndexOrThrow(statement, "pT")
            // With LIMIT 1 there is at most one step. If several rows share a product id, the
            // query does not fix which one is returned.
            return if(statement.step())
            {
                val id = statement.getLong(cursorColumnIndex0)
                val pId = statement.getText(cursorColumnIndex1)
                val tId = if(statement.isNull(cursorColumnIndex2)) null else statement.getText(cursorColumnIndex2)
                val t = statement.getText(cursorColumnIndex3)
                val p = if(statement.isNull(cursorColumnIndex4)) null else statement.getText(cursorColumnIndex4)
                // A stored ordinal outside the enum's range makes the mapper throw
                // IllegalStateException; it does not yield null.
                val prS = database.jsonMapper.toPurchaseProcessorState(statement.getLong(cursorColumnIndex5).toInt())
                val vS = database.jsonMapper.toPurchaseState(statement.getLong(cursorColumnIndex6).toInt())
                val vD = database.jsonMapper.fromJson(if(statement.isNull(cursorColumnIndex7)) null else statement.getText(cursorColumnIndex7))
                // Any nonzero value counts as promotional, not only 1.
                val iP = statement.getLong(cursorColumnIndex8).toInt() != 0
                val c = if(statement.isNull(cursorColumnIndex9)) null else statement.getText(cursorColumnIndex9)
                val pT = if(statement.isNull(cursorColumnIndex10)) null else statement.getText(cursorColumnIndex10)
                Purchase(id, pId, tId, t, p, prS, vS, vD, iP, c, pT)
            }
            else
            {
                null
            }
        }
        finally
        {
            // The statement is closed on both return paths and when decoding throws.
            statement.close()
        }
    }
}
