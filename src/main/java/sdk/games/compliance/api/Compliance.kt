/*
 * Declares the calls the app makes into the compliance SDK. They read the checker, preferences and
 * config version, start a preference collection or the settings on an activity, update state for a
 * subject, pass on resume and pause, and register listeners that receive ComplianceListener
 * callbacks.
 */
package sdk.games.compliance.api

import android.app.Activity
import com.ixtenix.compliance.api.ComplianceChecker
import sdk.games.compliance.api.model.AppContext
import sdk.games.compliance.api.model.Preferences
import sdk.games.compliance.api.model.SubjectContext

/** The compliance SDK's entry point, as the app calls it (ComplianceController implements it). */
interface Compliance {
    fun getChecker(): ComplianceChecker
    fun collectPreferences(activity: Activity, appContext: AppContext, preferenceCollectorId: String)
    fun getComplianceConfigVersion(): String
    fun canShowPreferenceSettings(): Boolean
    fun onResume(activity: Activity)
    fun onPause()
    fun addListener(listener: ComplianceListener)
    fun removeListener(listener: ComplianceListener)
    fun getPreferences(): Preferences
    fun updateState(subjectContext: SubjectContext)
    fun showPreferenceSettings(activity: Activity, appContext: AppContext)
}
