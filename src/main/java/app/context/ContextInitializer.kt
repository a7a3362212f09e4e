/*
 * Holds the AdSdk created when this startup component loads. It uses that SDK's context to launch
 * an in-app review flow once a review request task completes.
 */
package app.context

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import sdk.AdSdk
import startup.SdkComponent

class ContextInitializer : SdkComponent<Context> {
    /**
     * Set by load. Reading sdk or component before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sdk: AdSdk

    override fun load(arg: Context) {
        sdk = AdSdk(arg, false)
    }

    val component: AdSdk get() = sdk

    /** A review flow that was granted is shown at once; a failed request is reported. */
    fun onReviewFlowRequested(activity: Activity, task: Task<Any?>) {
        if (task.isSuccessful) {
            // Needs load to have run for component.context. The task result must be a ReviewInfo,
            // or the cast throws.
            ReviewManagerFactory.create(component.context).launchReviewFlow(activity, task.result as ReviewInfo)
        } else {
            // A failed task that carries no exception reports nothing.
            task.exception?.let { FelisErrorReporting.reportNonFatalError(it) }
        }
    }
}
