package startuptasks

import com.ixtenix.felis.errorreporting.FelisErrorReporting
import splashscreen.SplashLog

/** A start-up step posted after the warm-up tasks, by kind: 3 marks the warm-up as handed off. */
class StartupAction(private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            3 -> FelisErrorReporting.reportBreadcrumb(SplashLog.logger.tag, "start-up warm-up started")
            else -> throw IllegalArgumentException("Unknown start-up action kind $kind")
        }
    }
}
