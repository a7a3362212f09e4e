/*
 * Records a purchase request. Under the repository mutex it finds any existing purchase by token,
 * order id and type, builds a record with PurchaseFactory, and updates or inserts it. The stored
 * record is then emitted.
 */
package billing

import com.ixtenix.felis.billing.api.InAppProduct
import factory.PurchaseFactory
import kotlinx.coroutines.sync.withLock
import request.PurchaseRequest

internal class PurchaseFlow(
    private val owner: PurchaseRepositoryImpl,
    private val request: PurchaseRequest,
    private val productType: InAppProduct.InAppProductType,
    private val productId: String
) {
    suspend operator fun invoke() {
        var purchase = owner.mutex.withLock {
            val current = owner.findExistingPurchase(
                request.purchaseToken,
                request.orderId,
                productType
            )

            val newPurchase = PurchaseFactory.create(request, productId, current)
            // A matching purchase is overwritten in place and keeps its identity.
            if (current != null) {
                owner.purchaseDao.get().update(newPurchase)
                newPurchase
            } else {
                // A new row takes the id the database assigned to it
                newPurchase.copy(owner.purchaseDao.get().insert(newPurchase))
            }
        }
        // Emitted after the mutex is released, so a suspended emission does not block other users
        // of the lock.
        owner.emitPurchaseUpdate(purchase)
    }
}
