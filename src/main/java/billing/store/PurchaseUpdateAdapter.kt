/*
 * Binds a purchase to an update that rewrites all eleven columns of the row with a matching id.
 * Parameters 1 to 11 follow the same null, ordinal, flag and JSON rules as the insertion adapter.
 * Parameter 12 binds the id again for the WHERE clause.
 */
package billing.store

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import com.ixtenix.felis.billing.core.database.Purchase

internal class PurchaseUpdateAdapter(private val database: PurchaseDatabase) : EntityDeleteOrUpdateAdapter<Purchase>()
{

    public override fun bind(statement: SQLiteStatement, entity: Purchase)
    {
        // The SET list names id as well, so the id is written back with its own value and the key
        // stays the same.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.productId)
        val tempTransactionId = entity.transactionId
        if(tempTransactionId == null)
        {
            statement.bindNull(3)
        }
        else
        {
            statement.bindText(3, tempTransactionId)
        }
        statement.bindText(4, entity.token)
        val tempPayload = entity.payload
        if(tempPayload == null)
        {
            statement.bindNull(5)
        }
        else
        {
            statement.bindText(5, tempPayload)
        }
        statement.bindLong(6, entity.processorState.ordinal.toLong())
        statement.bindLong(7, entity.verificationState.ordinal.toLong())
        // Null verification data becomes a null string, then SQL NULL.
        val tempVerificationData = database.jsonMapper.toJson(entity.verificationData)
        if(tempVerificationData == null)
        {
            statement.bindNull(8)
        }
        else
        {
            statement.bindText(8, tempVerificationData)
        }
        statement.bindLong(9, if(entity.isPromotional) 1L else 0L)
        val tempCustom = entity.custom
        if(tempCustom == null)
        {
            statement.bindNull(10)
        }
        else
        {
            statement.bindText(10, tempCustom)
        }
        val tempPaymentType = entity.paymentType
        if(tempPaymentType == null)
        {
            statement.bindNull(11)
        }
        else
        {
            statement.bindText(11, tempPaymentType)
        }
        // Without this twelfth bind, the WHERE parameter would stay NULL in SQLite, and id = NULL
        // matches no row.
        statement.bindLong(12, entity.id)
    }

    public override fun createQuery(): String
    {
        // The bind positions above follow this SET order. Changing one without the other silently
        // shifts values into the wrong columns.
        return "UPDATE OR ABORT `purchases` SET `id` = ?,`pId` = ?,`tId` = ?,`t` = ?,`p` = ?,`prS` = ?,`vS` = ?,`vD` = ?,`iP` = ?,`c` = ?,`pT` = ? WHERE `id` = ?"
    }
}
