/*
 * Under the repository mutex, reads from the purchase DAO the purchase for productId in
 * BuyCompleted state.
 */
package billing

import billing.store.PurchaseProcessorState
import kotlinx.coroutines.sync.withLock

internal class PurchaseCompleter(
    private val owner: PurchaseRepositoryImpl,
    private val productId: String
) {
    suspend operator fun invoke() = owner.mutex.withLock {
        owner.purchaseDao.get().getPurchase(productId, PurchaseProcessorState.BuyCompleted)
    }
}
