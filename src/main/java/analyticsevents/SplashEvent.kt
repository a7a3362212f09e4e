package analyticsevents

/**
 * A splash that left at once because the app already runs: the base and top activity of the
 * app's last task, or the reason in place of the base activity.
 */
data class SplashEvent(val baseActivity: String?, val topActivity: String?)
