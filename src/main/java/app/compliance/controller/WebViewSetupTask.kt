package app.compliance.controller

import android.content.res.Configuration
import com.a11.compliance.core.renderer.ComplianceWebViewActivity
import kotlinx.coroutines.CoroutineScope

/** Once the hosted WebView is in the window: it takes focus and the page learns the orientation. */
class WebViewSetupTask(
    private val activity: ComplianceWebViewActivity,
    @Suppress("unused") private val savedState: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.webView?.requestFocus()
        val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        activity.orientationListener?.onOrientationChanged(if (landscape) "landscape" else "portrait")
    }
}
