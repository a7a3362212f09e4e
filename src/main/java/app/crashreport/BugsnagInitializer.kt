/*
 * Configures and starts Bugsnag crash reporting at startup, then finishes the remaining setup
 * asynchronously. load reads the error-type toggles from resources and consumes the previous run's
 * success flag from StartupPreferences. It then registers CrashReportEnricher, starts Bugsnag and
 * launches LoadTimeReporter on the main dispatcher, which later hands off to StartupInfoReporter.
 * The helpers share this object's component and anrDetected fields.
 */
package app.crashreport

import android.content.Context
import android.os.SystemClock
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration
import com.bugsnag.android.ThreadSendPolicy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import startup.Loader
import storage.StartupPreferences
import java.util.concurrent.atomic.AtomicBoolean

class BugsnagInitializer : Loader<Context> {

    /**
     * Resolved on first use, and helpers skip any component-dependent work when it is null.
     */
    internal val component: BugsnagComponent? by lazy { BugsnagComponent.find() }
    /**
     * Set by CrashReportEnricher when an event's first error class is ANR.
     */
    internal val anrDetected = AtomicBoolean(false)

    override fun load(arg: Context) {
        val startTime = SystemClock.elapsedRealtime()
        val prefsHolder = StartupPreferences(arg)
        val config = Configuration.load(arg)
        config.enabledErrorTypes.anrs = arg.resources.getBoolean(2131034125)
        config.enabledErrorTypes.ndkCrashes = arg.resources.getBoolean(2131034126)
        config.enabledErrorTypes.unhandledExceptions = arg.resources.getBoolean(2131034127)
        config.c(arg.resources.getInteger(2131492877))
        config.sendThreads = ThreadSendPolicy.UNHANDLED_ONLY
        config.a.x = 100
        config.d(500L)

        // Check last start was successful
        val lastStartSuccessful = prefsHolder.preferences.getBoolean("lastStartSuccessful", false)
        // Removing the flag means a run that dies before StartupInfoReporter writes it again is
        // read as unsuccessful on the next start.
        prefsHolder.preferences.edit().remove("lastStartSuccessful").apply()
        config.a.n = !lastStartSuccessful

        // Setup callbacks
        config.addOnError(CrashReportEnricher(this))
        Bugsnag.start(arg, config)

        // Setup environment
        val endTime = SystemClock.elapsedRealtime()
        GlobalScope.launch(Dispatchers.Main) {
            LoadTimeReporter(this@BugsnagInitializer, endTime, startTime, arg, prefsHolder).report()
        }
    }
}
