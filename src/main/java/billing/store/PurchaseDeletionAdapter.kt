/*
 * Binds a purchase's id as the only parameter of a delete-by-id query. The query text is the same
 * one PurchaseDeleteCallable prepares directly.
 */
package billing.store

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import com.ixtenix.felis.billing.core.database.Purchase

internal class PurchaseDeletionAdapter : EntityDeleteOrUpdateAdapter<Purchase>()
{

    public override fun bind(statement: SQLiteStatement, entity: Purchase)
    {
        statement.bindLong(1, entity.id)
    }

    override fun createQuery(): String
    {
        return "DELETE FROM `purchases` WHERE `id` = ?"
    }
}
