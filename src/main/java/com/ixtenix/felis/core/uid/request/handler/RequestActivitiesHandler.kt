package com.ixtenix.felis.core.uid.request.handler

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * The requests that UidRequestActivity makes to other apps, by request code: each ends with the
 * other app's result intent, or with null when it was cancelled, the app is missing or it timed
 * out. Only the first outcome of a request counts.
 */
class RequestActivitiesHandler {
    private val requests = ConcurrentHashMap<Int, CompletableDeferred<Intent?>>()

    /** The outcome of the request with [requestCode], which UidRequestActivity is about to make. */
    fun register(requestCode: Int): Deferred<Intent?> = CompletableDeferred<Intent?>().also { requests[requestCode] = it }

    private fun complete(requestCode: Int, result: Intent?) {
        requests.remove(requestCode)?.complete(result)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        complete(requestCode, data.takeIf { resultCode == Activity.RESULT_OK })

    fun onCancel(requestCode: Int) = complete(requestCode, null)

    fun onActivityNotFound(requestCode: Int, e: ActivityNotFoundException) = complete(requestCode, null)

    fun onTimeout(requestCode: Int) = complete(requestCode, null)
}
