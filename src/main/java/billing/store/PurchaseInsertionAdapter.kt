/*
 * Binds every Purchase field to parameters 1 to 11, in the column order of the insert query.
 * Nullable strings go through bindNull, both states are bound as enum ordinals and the promotional
 * flag as 1 or 0. Verification data becomes JSON text through the database's shared mapper.
 */
package billing.store

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.ixtenix.felis.billing.core.database.Purchase

internal class PurchaseInsertionAdapter(private val database: PurchaseDatabase) : EntityInsertAdapter<Purchase>()
{

    override fun createQuery(): String
    {
        return "INSERT OR ABORT INTO `purchases` (`id`,`pId`,`tId`,`t`,`p`,`prS`,`vS`,`vD`,`iP`,`c`,`pT`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"
    }

    public override fun bind(statement: SQLiteStatement, entity: Purchase)
    {
        // An id of 0 bound here is turned into NULL by the query's nullif.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.productId)
        val tempTid = entity.transactionId
        if(tempTid == null)
        {
            statement.bindNull(3)
        }
        else
        {
            statement.bindText(3, tempTid)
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
        // Ordinals are what gets stored, so reordering enum constants changes how existing rows
        // decode.
        statement.bindLong(6, entity.processorState.ordinal.toLong())
        statement.bindLong(7, entity.verificationState.ordinal.toLong())
        // Null verification data maps to a null string and is then bound as SQL NULL.
        val tempVerificationData = database.jsonMapper.toJson(entity.verificationData)
        if(tempVerificationData == null)
        {
            statement.bindNull(8)
        }
        else
        {
            statement.bindText(8, tempVerificationData)
        }
        // The query callable reads any nonzero value in this column as true.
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
    }
}
