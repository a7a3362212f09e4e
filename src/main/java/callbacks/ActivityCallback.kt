package callbacks

import androidx.activity.OnBackPressedCallback
import com.a11.compliance.core.renderer.ComplianceWebViewActivity

/** Back on the compliance screen goes to the page (which decides), not out of the screen. */
class ActivityCallback(
    private val activity: ComplianceWebViewActivity,
    @Suppress("unused") private val kind: Int,
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.webViewManager.renderer?.onBackPressed()
    }
}
