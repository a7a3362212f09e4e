/*
 * Routes each stored purchase by its processor state into notifications, background confirmation
 * and verification work, consumption and verification-state updates. processPurchase is the entry
 * point: it looks up the product, dispatches on processorState, then runs verifyPurchase and
 * launches schedulePurchaseVerification in the given scope. The id lists act as in-memory dedupe
 * sets, so repeated passes over the same purchase id do not notify or enqueue again; initPurchase
 * seeds two of them. processProduct and verifyWithStore reach the store through serviceConnection
 * and the two providers. Both turn repository failures into PurchaseException and report other
 * non-cancellation failures before rethrowing.
 */
package app.billing.store

import android.content.Context
import app.billing.common.PurchaseException
import app.billing.common.WorkManagerHelper
import app.billing.mapper.toRepoPurchase
import app.billing.model.Product
import app.billing.model.ProductInfo
import app.billing.model.VerificationResult
import app.billing.provider.ConfirmationProvider
import app.billing.provider.VerificationProvider
import app.billing.repository.HistoryRepository
import app.billing.repository.ProductRepository
import app.billing.repository.PurchaseRepository
import app.billing.repository.RepositoryException
import app.config.schedule
import ke.BillingEvent
import app.installed.AdConfig2
import app.json.JsonParser
import app.utils.addSynchronized
import app.utils.removeSynchronized
import billing.store.PurchaseProcessorState
import billing.store.PurchaseState
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.worker.ConfirmationBackgroundWorker
import com.ixtenix.felis.billing.core.worker.VerificationBackgroundWorker
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PurchaseManager (
    private val context: Context,
    private val config : AdConfig2,
    private val productRepository: ProductRepository,
    private val purchaseRepository: PurchaseRepository,
    private val historyRepository: HistoryRepository,
    private val purchaseNotifier: PurchaseNotifier,
    private val jsonParser: JsonParser,
    private val serviceConnection: ServiceConnection,
    private val scope: CoroutineScope
) {
    private var ready = false
    /**
     * Ids already enqueued for verification; nothing here removes them, so each id is enqueued at
     * most once per manager instance.
     */
    private val verifiedIds = ArrayList<Long>()
    /**
     * Ids with confirmation scheduled; processProduct removes an id on success, on a missing
     * purchase or on cancellation, letting scheduleConfirmation accept it again.
     */
    private val confirmedIds = ArrayList<Long>()
    /**
     * Ids whose pending-buy notification was sent.
     */
    private val pendingIds = ArrayList<Long>()
    /**
     * Ids whose bought notification was sent.
     */
    private val completedIds = ArrayList<Long>()
    private val handledIds = ArrayList<Long>()

    var purchaseConfirmationProvider: ConfirmationProvider? = null

    var purchaseVerificationProvider: VerificationProvider? = null
    var confirmationJob: Job? = null

    /**
     * Call before processing to mark purchases already in these states, so handleBuyPending and
     * onBuyCompleted skip their notifications for them.
     */
    internal fun initPurchase(purchase: Purchase) {
        when (purchase.processorState) {
            PurchaseProcessorState.BuyPending -> {
                synchronized(pendingIds) {
                    pendingIds.add(purchase.id)
                }

            }
            PurchaseProcessorState.BuyCompleted -> {
                completedIds.addSynchronized(purchase.id)
            }
            else -> {
            }
        }
    }

    suspend fun processPurchase(purchase: Purchase) {
        // May be null; each handler below then either returns early or skips its notification.
        val productInfo = productRepository.getProduct(purchase.productId)
        when (purchase.processorState) {
            PurchaseProcessorState.BuyPending -> {
                handleBuyPending(purchase, productInfo)
            }
            PurchaseProcessorState.BuyCompleted -> {
                onBuyCompleted(purchase)
            }
            PurchaseProcessorState.ConfirmedByConsumer -> {
                scheduleConfirmation(purchase, productInfo)
            }
            PurchaseProcessorState.ConfirmedOnStore -> {
                consumeIfConsumable(purchase, productInfo)
            }
            PurchaseProcessorState.Expired -> {
                // drop any pending confirmation and verification work for the expired purchase
                WorkManagerHelper.cancelUniqueWork(context, "confirmation_" + purchase.productId)
                // Cancelled for every expired purchase, but the expiry notification goes only to
                // subscriptions and non-consumables with known product info.
                VerificationBackgroundWorker.cancelPendingVerification(context, purchase)
                if (productInfo != null) {
                    when (productInfo.type) {
                        InAppProduct.InAppProductType.Subscription, InAppProduct.InAppProductType.NonConsumable -> purchaseNotifier.notifyExpired(
                            productInfo,
                            purchase.toRepoPurchase()
                        )
                        else -> {

                        }

                    }

                }

            }
        }
        // Runs for every state after the dispatch; verifyPurchase itself ignores Expired
        // purchases.
        verifyPurchase(purchase, productInfo)
        // Launched without waiting, so processPurchase can return before verification is enqueued.
        scope.launch {
            schedulePurchaseVerification(purchase, productInfo)
        }
    }



    /**
     * Subscriptions are enqueued whatever their verification state, other types only while
     * Unverified. For example, a Verified consumable falls to the empty else branch and nothing is
     * enqueued.
     */
    internal suspend fun schedulePurchaseVerification(purchase: Purchase, productInfo: Product?) {
        if (productInfo == null) return
        when {
            purchase.processorState == PurchaseProcessorState.Expired -> {
                return
            }
            purchase.processorState == PurchaseProcessorState.BuyPending -> {
                return
            }
            productInfo.type == InAppProduct.InAppProductType.Subscription || purchase.verificationState == PurchaseState.Unverified -> {
                // Returns before the id is recorded, so a later call can still enqueue once
                // details are available.
                val p = productRepository.getDetails(purchase.productId) ?: return
                // each purchase is scheduled for verification only once
                synchronized(verifiedIds) {
                    if (verifiedIds.contains(purchase.id)) {
                        return
                    } else {
                        verifiedIds.add(purchase.id)
                    }
                }


                config.schedule()
                VerificationBackgroundWorker.enqueueVerification(
                    context,
                    jsonParser,
                    p,
                    purchase,
                    false
                )
            }
            else -> {
            }
        }
    }



    /**
     * Callers pass retryCount, and any value above zero is reported to the notifier as a retry on
     * failure.
     */
    internal suspend fun processProduct(purchase: Purchase, product: ProductInfo, retryCount: Int) {
        try {
            serviceConnection.runWithConnection {
                purchaseConfirmationProvider?.confirmPurchase(product, purchase)
            }
            // a purchase already confirmed on store only has to be consumed
            if (purchase.processorState != PurchaseProcessorState.ConfirmedOnStore) {
                purchaseRepository.updateProcessState(
                    purchase.id,
                    PurchaseProcessorState.ConfirmedOnStore
                )
            } else {
                consumeIfConsumable(purchase, product)
            }

            // Releases the dedupe entry so the purchase can be scheduled again if it returns to
            // ConfirmedByConsumer.
            confirmedIds.removeSynchronized(purchase.id)
            purchaseNotifier.notifyProcessCompleted(product, purchase.toRepoPurchase())
        } catch (e: RepositoryException) {
            // purchase is not in database anymore, so do not go further
            confirmedIds.removeSynchronized(purchase.id)
            throw PurchaseException("Purchase does not exists anymore", e)
        } catch (e: Exception) {
            // Cancellation is not reported as a failure and frees the id. Other failures keep the
            // id recorded and are reported before being rethrown to the caller.
            if(e !is CancellationException) {
                purchaseNotifier.notifyProcessFailure(product, purchase.toRepoPurchase(), retryCount > 0)
            } else {
                confirmedIds.removeSynchronized(purchase.id)
            }
            throw e
        }

    }

    /**
     * Notifies start of verification only once the state is neither Unverified nor
     * ConsumerNotified, for example Verified. It then marks the purchase ConsumerNotified so the
     * next call returns early.
     */
    internal suspend fun verifyPurchase(purchase: Purchase, product: Product?) {
        if (product == null) return
        when {
            purchase.processorState == PurchaseProcessorState.Expired -> {
                return
            }
            //skip if not yet verified or the consumer was already notified
            purchase.verificationState == PurchaseState.Unverified || purchase.verificationState == PurchaseState.ConsumerNotified -> {
                return
            }
            else -> {
                purchaseNotifier.notifyStartVerify(product, purchase.toRepoPurchase())
                runCatching {
                    // A failed update is swallowed, which leaves the state unchanged and allows
                    // the notification to repeat on a later pass.
                    purchaseRepository.updateVerificationState(purchase.id, PurchaseState.ConsumerNotified)
                }
            }
        }


    }

    /**
     * Sends the bought notification once per id. The consumer-started notification is sent
     * whenever the id is not yet completed, even if details are missing or notifyBought throws.
     */
    internal suspend fun onBuyCompleted(purchase: Purchase) {
        synchronized(completedIds) {
            if (completedIds.contains(purchase.id)) return
        }
        runCatching {
            val p = productRepository.getDetails(purchase.productId) ?: return@runCatching
            purchaseNotifier.notifyBought(p, purchase, purchase.toRepoPurchase())
            // Added only after notifyBought returns, so a failure or missing details leaves the id
            // free for another attempt.
            completedIds.addSynchronized(purchase.id)
        }
        purchase.productId.let {
            purchaseNotifier.notifyConsumerStarted(it)
        }
    }

    /**
     * The pending notification needs product info, and the id is recorded only when it was sent.
     * The consumer-started notification goes out on every pass for an id not yet recorded.
     */
    internal fun handleBuyPending(purchase: Purchase, productInfo: Product?) {
        synchronized(pendingIds) {
            if (pendingIds.contains(purchase.id)) return
        }

        productInfo?.let {
            purchaseNotifier.notifyPendingBought(it, purchase.toRepoPurchase())
            pendingIds.addSynchronized(purchase.id)
        }

        purchase.productId.let {

            purchaseNotifier.notifyConsumerStarted(it)

        }
    }

    /**
     * The id is recorded before the null check. Any later call for the same id returns early until
     * processProduct removes it.
     */
    internal fun scheduleConfirmation(purchase: Purchase, product: Product?) {


        synchronized(confirmedIds) {
            if (confirmedIds.contains(purchase.id)) return
            confirmedIds.add(purchase.id)
        }

        if (product == null) return


        ConfirmationBackgroundWorker.enqueueConfirmation(
            context,
            jsonParser,
            purchase,
            product
        )

    }

    internal suspend fun consumeIfConsumable(purchase: Purchase, productInfo: Product?) {
        if (productInfo == null) return

        runCatching {
            // Consumes only consumables whose consumer was already notified by verifyPurchase.
            // Repository errors are swallowed.
            if (productInfo.type == InAppProduct.InAppProductType.Consumable && purchase.verificationState == PurchaseState.ConsumerNotified) {
                purchaseRepository.consumePurchase(purchase.id)
            }
        }
    }

    /**
     * Needs purchaseVerificationProvider to be set: the !! throws inside the try, which reports it
     * as a start failure and rethrows it.
     */
    internal suspend fun verifyWithStore(
        productDetails: InAppProductDetails,
        purchase: Purchase,
        forceValidate: Boolean, retryCount: Int
    ): VerificationResult {

        try {
            val verifyData: VerificationResult = serviceConnection.runWithConnection {
                purchaseVerificationProvider!!.verifyPurchase(productDetails, purchase, forceValidate)      }

            // subscriptions also count a change of the acknowledged state
            val sameAcknowledge =
                productDetails.type != InAppProduct.InAppProductType.Subscription || purchase.verificationData?.isAcknowledged == verifyData.isAcknowledged

            // Example: stored isValid true, store result isValid true, non-subscription gives
            // sameAcknowledge true, so the method returns with no write, event or history entry. A
            // purchase with no stored verificationData never matches, because null differs from
            // true or false.
            val sameVerificationState = purchase.verificationData?.isValid == verifyData.isValid && sameAcknowledge

            if (sameVerificationState) {
                return verifyData
            }

            // A forced check stores nothing and tracks the event only for a valid result. A normal
            // check stores the result as Verified and tracks the event whether or not the result
            // is valid.
            if(forceValidate) {
                if(verifyData.isValid) {
                    config.trackEvent(BillingEvent.IapVerify)
                }
            } else {
                purchaseRepository.updatePurchaseVerificationData(verifyData, purchase.id, PurchaseState.Verified)
                config.trackEvent(BillingEvent.IapVerify)
            }

            // History writes are best effort, and a failure here does not change the returned
            // result.
            runCatching {
                if (verifyData.isValid) {
                    historyRepository.addVerified(productDetails, purchase)
                } else {
                    historyRepository.addUnverified(productDetails, purchase)
                }
            }

            return verifyData
        } catch (e: RepositoryException) {
            // purchase is not in database anymore, so do not go further
            throw PurchaseException("Purchase does not exists anymore", e)
        } catch (e: Exception) {
            // Cancellation is rethrown without notifying. Other exceptions are reported with the
            // retry flag and then rethrown.
            if (e !is CancellationException) {
                purchaseNotifier.notifyStartFailure(productDetails, purchase.toRepoPurchase(), retryCount > 0)
            }
            throw e
        }
    }

}
