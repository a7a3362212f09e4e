/*
 * Runs on the main dispatcher after Bugsnag starts. It records how long initialization took, keeps
 * the ad config's reporting id observed and tags the isH user flag. It then switches to the
 * Default dispatcher to run StartupInfoReporter.
 */
package app.crashreport

import android.content.Context
import androidx.lifecycle.Observer
import androidx.tracing.Trace
import app.installed.AdConfigImpl
import com.bugsnag.android.Bugsnag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import performance.PerformanceTracer
import storage.StartupPreferences

class LoadTimeReporter(
    private val owner: BugsnagInitializer,
    private val endTime: Long,
    private val startTime: Long,
    private val context: Context,
    private val prefsHolder: StartupPreferences
) {

    suspend fun report() {
        owner.component?.let {
            val tracker = (it as BugsnagComponentImpl).core.performanceTracker() as PerformanceTracer
            val duration = endTime - startTime
            if (tracker.tracingEnabled) {
                // Trace counters take an Int, so a duration above Int.MAX_VALUE milliseconds is
                // clamped before conversion.
                Trace.setCounter("BugsnagLoad", duration.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
            }
            tracker.measurements.tryEmit("BugsnagLoad" to duration)
        }
        owner.component?.let {
            val adConfig = (it as BugsnagComponentImpl).core.adConfig() as AdConfigImpl
            // The empty observer is registered forever, which keeps the LiveData active so the
            // loader keeps running. It is never removed.
            adConfig.observe { source -> ConfigValueLoader(source).load() }.observeForever(Observer<String?> { })
        }
        val isH = owner.component?.let { ((it as BugsnagComponentImpl).core.adConfig() as AdConfigImpl).getUserState()?.isH }
        Bugsnag.addMetadata("O7", "isH", isH)
        withContext(Dispatchers.Default) {
            StartupInfoReporter(owner, context, prefsHolder).report()
        }
    }
}
