/*
 * Runs a WorkManager job that reads a Purchase from the "purchase" input string, decodes it, and
 * passes it to the subclass's processPurchase on the billing scope's dispatcher. Every outcome is
 * reported as a breadcrumb under workerTag. A Data return becomes the job's output, an aborting
 * PurchaseException ends the job as failed, and any other throwable asks WorkManager to retry.
 */
package com.ixtenix.felis.billing.core.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import backgroundwork.PurchaseException
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import di.BillingScope
import kotlinx.coroutines.withContext

/**
 * Base worker that processes a [Purchase] from its input data on the billing dispatcher.
 */
abstract class BackgroundWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    final override suspend fun doWork(): Result {
        FelisErrorReporting.reportBreadcrumb("BillingBackgroundWorker", "start: $workerTag")
        val billingComponent = BillingScope.instance
        return withContext(billingComponent.dependencies.dispatcher()) {
            try {
                // A missing key or unparsable JSON raises IllegalStateException through error().
                // That is not a PurchaseException, so the catch below turns it into a retry rather
                // than a failure.
                val purchaseJson = inputData.getString("purchase") ?: error("Missing argument: purchase")
                val purchase = billingComponent.dependencies.jsonParser().fromJson(Purchase::class.java, purchaseJson)
                    ?: error("Invalid purchase json: '$purchaseJson'")
                val output = processPurchase(billingComponent, purchase)
                FelisErrorReporting.reportBreadcrumb(workerTag, "success")
                // Only a Data return becomes the work output; null or any other value gives an
                // empty success.
                if (output is Data) Result.success(output) else Result.success()
            } catch (e: Throwable) {
                FelisErrorReporting.reportException(workerTag, e)
                // Only a PurchaseException with processingAborted set stops the work for good.
                // Every other throwable, including the input errors above, is retried with the
                // request's backoff.
                if (e is PurchaseException && e.processingAborted) {
                    FelisErrorReporting.reportBreadcrumb(workerTag, "failure")
                    Result.failure()
                } else {
                    FelisErrorReporting.reportBreadcrumb(workerTag, "retry")
                    Result.retry()
                }
            }
        }
    }

    /**
     * Subclasses signal a permanent stop by throwing PurchaseException with processingAborted set.
     */
    @Throws(PurchaseException::class)
    abstract suspend fun processPurchase(billingScope: BillingScope, purchase: Purchase): Any?

    abstract val workerTag: String

    companion object
}
