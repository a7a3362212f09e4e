package activitycallbacks

import android.app.Activity
import com.ixtenix.felis.publisher.core.BaseSplashActivity

/** A result code handed back to an activity, chosen by kind. Kind 17: the splash's result. */
class ActivityCallback(private val activity: Activity, private val kind: Int) : (Int) -> Unit {
    override fun invoke(code: Int) {
        when (kind) {
            17 -> BaseSplashActivity.onResultCode(activity as BaseSplashActivity, code)
            else -> throw IllegalArgumentException("Unknown activity callback kind $kind")
        }
    }
}
