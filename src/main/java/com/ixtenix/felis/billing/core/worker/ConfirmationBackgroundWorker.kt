/*
 * Schedules and runs confirmation of one purchase. enqueueConfirmation stores the purchase JSON,
 * the product type's ordinal and the removeAds flag as work input. When the job runs,
 * processPurchase rebuilds a ProductRef from those values and the purchase's productId, then hands
 * it with the purchase and the attempt count to the purchase manager.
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
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.core.database.Purchase
import di.BillingComponent
import di.BillingScope
import json.JsonParser
import product.Product
import product.ProductRef
import java.util.concurrent.TimeUnit

/**
 * Confirms a purchase in the background; work is enqueued with [Companion.enqueueConfirmation].
 */
class ConfirmationBackgroundWorker(context: Context, workerParams: WorkerParameters) : BackgroundWorker(context, workerParams) {

    override val workerTag: String = "ConfirmationBackgroundWorker"

    @Throws(PurchaseException::class)
    override suspend fun processPurchase(billingScope: BillingScope, purchase: Purchase): Any? {
        val productRef = try {
            // The type travels as an enum ordinal, and a missing key reads as -1, which the range
            // check rejects. The constant order of InAppProductType must stay fixed while queued
            // work persists: an ordinal of 1 stored earlier maps to whatever values()[1] is when
            // the job runs.
            val productTypeIndex = inputData.getInt(ARG_PRODUCT_TYPE, -1)
            val values = InAppProduct.InAppProductType.values()
            if (productTypeIndex < 0 || productTypeIndex >= values.size) {
                throw IllegalArgumentException("Invalid product type: '$productTypeIndex'")
            }
            val type = values[productTypeIndex]
            // A missing flag defaults to true.
            val removeAds = inputData.getBoolean(ARG_PRODUCT_REMOVE_ADS, true)
            ProductRef(purchase.productId, type, removeAds)
        } catch (e: IllegalArgumentException) {
            // Rethrown as PurchaseException so the base worker chooses between failure and retry
            // by its processingAborted flag, instead of always retrying.
            throw PurchaseException("Invalid input for ARG_PRODUCT_TYPE", e)
        }
        (billingScope as BillingComponent).purchaseManager.get().processProduct(purchase, productRef, runAttemptCount)
        // A null return makes the base worker report success with no output data.
        return null
    }

    companion object {
        private const val ARG_PRODUCT_TYPE = "productType"
        private const val ARG_PRODUCT_REMOVE_ADS = "productRemoveAds"

        fun enqueueConfirmation(context: Context, jsonParser: JsonParser, purchase: Purchase, product: Product) {
            val inputData = workDataOf(
                "purchase" to jsonParser.toJson(Purchase::class.java, purchase),
                ARG_PRODUCT_TYPE to product.type.ordinal,
                ARG_PRODUCT_REMOVE_ADS to product.removeAds
            )
            // Work is unique per productId. With REPLACE, enqueueing again for the same product
            // cancels any pending or running confirmation under that name and starts the new
            // request.
            val workName = "confirmation_" + purchase.productId
            // Work scheduling is serialized on the director's lock
            synchronized(BackgroundWorkDirector.lock) {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                // The job runs only with a connected network. Retries use LINEAR backoff from a
                // 10000 ms base, so successive retries wait about 10 s, 20 s, 30 s.
                val request = OneTimeWorkRequest.Builder(ConfirmationBackgroundWorker::class.java)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, Math.max(10000L, 10000L), TimeUnit.MILLISECONDS)
                    .setInputData(inputData)
                    .build()
                WorkManager.getInstance(context).enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, request)
            }
        }
    }
}
