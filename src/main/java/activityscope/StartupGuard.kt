package activityscope

import android.content.Context
import app.config2.FeatureFlags

/** The start-up warm-up tasks run only where the app warm-up is enabled. */
object StartupGuard {
    @JvmStatic
    fun isDisabled(context: Context): Boolean = !FeatureFlags(context).enabled
}
