package splash

import android.app.Activity
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import splashscreen.SplashLog

/** Runs the splash's steps for one splash activity and reports their result. */
class SplashDelegate(
    private val component: SplashComponent,
    private val activity: Activity,
    private val scope: CoroutineScope
) {
    fun logEvent(method: String) {
        FelisErrorReporting.reportBreadcrumb(SplashLog.logger.tag, "$method (${activity.javaClass.simpleName})")
    }

    /**
     * The splash has no step of its own to wait for here (no splash ad), so the callback gets
     * RESULT_OK as soon as the scope runs it (at once on the main thread, for a lifecycle scope).
     */
    fun post(callback: (Int) -> Unit) {
        scope.launch {
            callback(Activity.RESULT_OK)
        }
    }
}
