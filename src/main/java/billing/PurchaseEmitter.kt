/*
 * Emits one purchase on the owner's purchaseUpdates, suspending while that emission suspends.
 */
package billing

import com.ixtenix.felis.billing.core.database.Purchase

internal class PurchaseEmitter(
    private val owner: PurchaseRepositoryImpl,
    private val purchase: Purchase
) {
    suspend operator fun invoke() {
        owner.purchaseUpdates.emit(purchase)
    }
}
