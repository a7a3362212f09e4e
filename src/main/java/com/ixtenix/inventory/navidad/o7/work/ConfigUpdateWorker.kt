/*
 * Fetches a JSON configuration over HTTP in the background and hands the response stream to the
 * configuration handler. enqueue schedules a single network-constrained run under a unique name.
 * doWork takes the HTTP client and the handler from ComponentHolder.instance, and any throwable
 * turns into a retry.
 */
package com.ixtenix.inventory.navidad.o7.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import core.HttpMethod
import di.ComponentHolder
import java.util.concurrent.TimeUnit
import kotlin.time.Duration

class ConfigUpdateWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val configPath = "/rest/nC/v1"
    private val appId = "00000000-0000-0000-0000-000000000000"
    private val headers = mapOf(
        "Accept" to "application/json",
        "Content-Type" to "application/json"
    )

    override suspend fun doWork(): Result {
        // Any failure, including one thrown while updateConfig reads the stream, makes WorkManager
        // run the work again after the backoff delay.
        return try {
            val instance = ComponentHolder.instance
            instance.httpClient.get().also {
                // use closes the stream once updateConfig returns or throws, so the handler has to
                // finish reading it inside the call.
                it.returnStream(HttpMethod.GET, configPath, headers = headers, appId = appId).use {
                    instance.configHandler.get().updateConfig(it)
                }
            }
            Result.success()
        } catch (t: Throwable) {
            ComponentHolder.instance.logger.get()
            t.toString()
            Result.retry()
        }
    }

    companion object {

        fun enqueue(workManager: WorkManager, backoffDelay: Duration) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request = OneTimeWorkRequestBuilder<ConfigUpdateWorker>()
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, backoffDelay.inWholeMilliseconds, TimeUnit.MILLISECONDS)
                .addTag("NAVIDAD_CONFIG_UNIQUE")
                .build()

            // REPLACE cancels any queued or running request with the same unique name, so calling
            // enqueue again restarts the fetch rather than adding a second one.
            workManager.enqueueUniqueWork("NAVIDAD_CONFIG_UNIQUE", ExistingWorkPolicy.REPLACE, request)
        }

    }

}
