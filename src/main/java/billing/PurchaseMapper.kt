/*
 * Maps product id to stored purchase for the given products, leaving out consumable purchases that
 * are already confirmed on the store or expired.
 */
package billing

import com.ixtenix.felis.billing.api.InAppProduct
import billing.store.PurchaseProcessorState
import product.Product

internal class PurchaseMapper(
    private val manager: PurchaseRepositoryImpl,
    private val productIds: List<Product>
) {

    suspend operator fun invoke() = productIds.map { p ->
        p.id to p.type
    }.toMap().let {
        manager.purchaseDao.get().getAllPurchases()
            .filter { purchase ->
                val state = purchase.processorState
                // Only consumables are dropped. A non-consumable in Expired is kept, and ids not
                // in productIds give a null type, so their purchases stay. For a repeated
                // productId, the last purchase wins.
                it[purchase.productId] != InAppProduct.InAppProductType.Consumable ||
                        (state != PurchaseProcessorState.ConfirmedOnStore && state != PurchaseProcessorState.Expired)
            }
            .associateByTo(HashMap()) { purchase -> purchase.productId }
    }
}
