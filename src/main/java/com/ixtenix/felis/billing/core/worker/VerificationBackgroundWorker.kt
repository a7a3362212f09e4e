/*
 * Schedules and runs store verification of one purchase. enqueueVerification first cancels earlier
 * work tagged with the purchase id, then appends a network-constrained request to the unique chain
 * named "verification". The request carries product details and the purchase as JSON, plus the
 * restore flag. When run, processPurchase decodes the details and calls the purchase manager's
 * verifyWithStore with the attempt count. It publishes the purchaseValid flag as output, which
 * callers read through the UUID returned at enqueue.
 */
package com.ixtenix.felis.billing.core.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import backgroundwork.BackgroundWorkDirector
import backgroundwork.PurchaseException
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import di.BillingComponent
import di.BillingScope
import json.JsonParser
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Verifies a purchase with the store in the background and outputs whether the purchase is valid.
 */
class VerificationBackgroundWorker(context: Context, workerParams: WorkerParameters) : BackgroundWorker(context, workerParams) {

    override val workerTag: String = "VerificationBackgroundWorker"

    override suspend fun processPurchase(billingScope: BillingScope, purchase: Purchase): Any? {
        val productDetails = try {
            val jsonParser = (billingScope as BillingComponent).dependencies.jsonParser()
            // Missing or unparsable details raise IllegalStateException through error(). The catch
            // converts this into a PurchaseException with the same message, so the base worker's
            // processingAborted check decides between failure and retry.
            val json = inputData.getString(ARG_PRODUCT_DETAILS) ?: error("Missing argument: ARG_PRODUCT_DETAILS")
            jsonParser.fromJson(InAppProductDetails::class.java, json)
                ?: error("Invalid IapProductDetails json: '$json'")
        } catch (e: IllegalStateException) {
            throw PurchaseException(e.message ?: "Invalid input", e)
        }
        // Defaults to false when the key is absent.
        val restoreFromHistory = inputData.getBoolean(ARG_RESTORE_FROM_HISTORY, false)
        val result = (billingScope as BillingComponent).purchaseManager.get()
            .verifyWithStore(productDetails, purchase, restoreFromHistory, runAttemptCount)
        // Only the isPurchaseValid flag is kept. Returned as Data, it becomes the work's success
        // output under the purchaseValid key.
        return workDataOf(ARG_RESULT_PURCHASE_VALID to (result as PurchaseVerificationDataImpl).isPurchaseValid)
    }

    companion object {
        private const val ARG_PRODUCT_DETAILS = "productDetails"
        private const val ARG_RESTORE_FROM_HISTORY = "restoreFromHistory"
        private const val ARG_RESULT_PURCHASE_VALID = "purchaseValid"

        /**
         * Cancels every queued or running verification carrying this purchase's id tag, the same
         * tag enqueueVerification adds.
         */
        fun cancelPendingVerification(context: Context, purchase: Purchase) {
            val tag = "verification_" + purchase.id
            synchronized(BackgroundWorkDirector.lock) {
                WorkManager.getInstance(context).cancelAllWorkByTag(tag)
            }
        }

        fun enqueueVerification(
            context: Context,
            jsonParser: JsonParser,
            productDetails: InAppProductDetails,
            purchase: Purchase,
            restoreFromHistory: Boolean
        ): UUID {
            // Cancelling before enqueueing drops any earlier verification for the same purchase
            // id, so the newest input for that purchase is the one checked.
            cancelPendingVerification(context, purchase)
            val inputData = workDataOf(
                ARG_PRODUCT_DETAILS to jsonParser.toJson(InAppProductDetails::class.java, productDetails),
                "purchase" to jsonParser.toJson(Purchase::class.java, purchase),
                ARG_RESTORE_FROM_HISTORY to restoreFromHistory
            )
            val tag = "verification_" + purchase.id
            // All verifications share one unique work chain; each is tagged with its purchase
            synchronized(BackgroundWorkDirector.lock) {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                val request = OneTimeWorkRequest.Builder(VerificationBackgroundWorker::class.java)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, Math.max(11000L, 10000L), TimeUnit.MILLISECONDS)
                    .setInputData(inputData)
                    .addTag(tag)
                    .build()
                // APPEND_OR_REPLACE queues this request behind the existing chain's pending work.
                // If that chain's prerequisites have failed or been cancelled, they are dropped
                // and this request starts a new chain, so one failed verification does not block
                // later ones.
                WorkManager.getInstance(context).enqueueUniqueWork("verification", ExistingWorkPolicy.APPEND_OR_REPLACE, request)
                // The returned id lets callers observe this request and read its purchaseValid
                // output.
                return request.id
            }
        }
    }
}
