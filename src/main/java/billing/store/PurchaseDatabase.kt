/*
 * Wraps a Room database and creates the JSON mapper and the insert, delete and update adapters
 * that the purchase callables reach through it. The mapper's parser is resolved lazily and then
 * cached.
 */
package billing.store

import androidx.room.RoomDatabase
import dagger.internal.DoubleCheck
import di.BillingComponent

internal class PurchaseDatabase(val db: RoomDatabase) : PurchaseDao()
{

    val jsonMapper = PurchaseVerificationJsonMapper().apply {
        jsonParser = DoubleCheck.lazy(BillingComponent.instance.jsonParserProvider)
    }

    val insertionAdapter = PurchaseInsertionAdapter(this)

    val deletionAdapter = PurchaseDeletionAdapter()

    val updateAdapter = PurchaseUpdateAdapter(this)

    companion object
}
