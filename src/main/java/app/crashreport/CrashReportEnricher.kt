/*
 * A Bugsnag error callback that enriches each event before it is sent. For unhandled events it
 * notifies the session tracker, and it flags ANRs on the owner. ReportSendJob then adds thread
 * stats, and country code and app store id metadata go under the O7 section.
 */
package app.crashreport

import com.bugsnag.android.Event
import com.bugsnag.android.OnErrorCallback
import di.AppComponentImpl
import environment.EnvironmentInfoImpl
import kotlinx.coroutines.runBlocking
import session.SessionImpl

class CrashReportEnricher(private val owner: BugsnagInitializer) : OnErrorCallback {

    override fun onError(event: Event): Boolean {
        if (event.isUnhandled) {
            owner.component?.let { ((it as BugsnagComponentImpl).core.sessionTracker() as SessionImpl).onCrash() }
        }
        // Remember that an ANR was reported
        if (event.errors.firstOrNull()?.errorClass == "ANR") {
            owner.anrDetected.set(true)
        }
        owner.component?.let {
            val threadStats = ((it as BugsnagComponentImpl).core as AppComponentImpl).threadStatsProvider.get()
            // onError is synchronous, so runBlocking holds the reporting thread until enrichment
            // finishes.
            runBlocking { ReportSendJob(event, threadStats).send() }
        }
        val countryCode = runBlocking { CountryCodeResolver(owner).resolve() }
        val appStoreId = owner.component?.let {
            (((it as BugsnagComponentImpl).core as AppComponentImpl).environmentInfoProvider.get() as EnvironmentInfoImpl).appStoreId
        }
        event.addMetadata("O7", "countryCode", countryCode)
        event.addMetadata("O7", "appStoreId", appStoreId)
        // Drop errors without a stacktrace
        event.errors.removeAll { it.stacktrace.isEmpty() }
        // Returning true keeps the event, so it is still sent even if the line above removed every
        // error.
        return true
    }
}
