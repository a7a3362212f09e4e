/*
 * Acts as a go-between that launches another app's activity for a result and reports what happens
 * to the injected RequestActivitiesHandler. onCreate reads the wrapped Intent and request code
 * from its own extras, schedules a FinishRunnable for TIMEOUT_MS and then starts the Intent. The
 * outcome reaches the handler as a result, a back-press cancel, an activity-not-found error or a
 * timeout. onDestroy removes the pending runnable, so a result that arrives first stops the
 * timeout from firing.
 */
package com.ixtenix.felis.core.appdevice.uid.provider

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.ixtenix.felis.base.utils.logger
import com.ixtenix.felis.core.di.FelisCoreComponent
import com.ixtenix.felis.core.logger.LogMarker
import com.ixtenix.felis.core.uid.request.handler.RequestActivitiesHandler
import javax.inject.Inject

class UidRequestActivity : Activity() {

    companion object {
        const val ARG_INTENT = "argIntent"
        const val ARG_REQ_CODE = "argReqCode"
        /**
         * The FinishRunnable fires this many milliseconds after onCreate unless onDestroy has
         * removed it first.
         */
        const val TIMEOUT_MS = 2500L
    }

    @Inject
    lateinit var requestActivitiesHandler: RequestActivitiesHandler

    private val logger = logger()

    /**
     * -1 means unset; onCreate rejects -1 from the extras, so a live request never uses it.
     */
    private var pendingRequestCode = -1
    private val handler = Handler()

    /**
     * Finishing leads to onDestroy, which cancels the pending timeout, so this request is not also
     * reported through onTimeout.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        requestActivitiesHandler.onActivityResult(requestCode, resultCode, data)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        requestActivitiesHandler.onCancel(pendingRequestCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first because the handler is used later in onCreate, including in
        // the catch path.
        FelisCoreComponent.getInstance().inject(this)

        val intent = this.intent.getParcelableExtra<Intent>(ARG_INTENT)
            ?: error("ARG_INTENT is missing")

        // getIntExtra returns -1 when the extra is absent, so a missing extra and an explicit -1
        // both end in error.
        pendingRequestCode = this.intent
            .getIntExtra(ARG_REQ_CODE, -1)
            .takeIf { it != -1 }
            ?: error("ARG_REQ_CODE is missing")

        handler.postDelayed(
            FinishRunnable(pendingRequestCode),
            TIMEOUT_MS
        )

        logger.debug(
            LogMarker.uid,
            "StartActivityForResult -> request code: $pendingRequestCode, intent: '$intent'"
        )

        try {
            @Suppress("DEPRECATION")
            startActivityForResult(intent, pendingRequestCode)
        } catch (e: ActivityNotFoundException) {
            logger.error("Activity not found", e)
            // The activity is not finished here; the pending FinishRunnable later finishes it and
            // also calls onTimeout for the same code.
            requestActivitiesHandler.onActivityNotFound(
                pendingRequestCode,
                e
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    /** Gives up on the request when no result has arrived in time */
    inner class FinishRunnable(private val requestCode: Int) : Runnable {
        /**
         * Closes the launched activity started with this request code before finishing this one
         * and reporting the timeout.
         */
        override fun run() {
            @Suppress("DEPRECATION")
            finishActivity(requestCode)
            finish()
            requestActivitiesHandler.onTimeout(
                requestCode
            )
        }
    }

}
