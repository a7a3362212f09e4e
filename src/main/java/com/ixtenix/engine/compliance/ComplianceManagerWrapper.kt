/*
 * Bridges the engine's compliance calls to the ComplianceManager singleton and relays its listener
 * callbacks back to the engine as notifications. Construction attaches the wrapper to the given
 * lifecycle. From then on, ON_CREATE registers it as the manager's listener, ON_DESTROY removes
 * it, and ON_RESUME forwards the bound activity to the manager. Each query method leaves an
 * error-reporting breadcrumb before reading the manager's data handler or compliance checker. The
 * methods that open UI post their work to the main thread against the bound activity.
 */
package com.ixtenix.engine.compliance

import android.app.Activity
import androidx.annotation.MainThread
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import lib.felis.compliance.api.OnComplianceManagerListener
import lib.felis.compliance.api.data.CompliancePreference
import lib.felis.core.compliance.ComplianceManager
import lib.felis.utils.threading.runOnMainThread
import java.util.Calendar

class ComplianceManagerWrapper(
    private val legacyBindingActivity: Activity,
    lifecycleOwner: LifecycleOwner,
    private val engineMessenger: EngineMessenger
) : ComplianceBinding, OnComplianceManagerListener, DefaultLifecycleObserver {

    /**
     * Because androidx replays missed lifecycle events to a newly added observer, onCreate still
     * runs here even if the owner is already past CREATED when the wrapper is built.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @MainThread
    override fun onCompliancePreferenceCollectionReady() {
        // Forwarded as a named engine notification with an empty payload; the engine side matches
        // on the name alone.
        engineMessenger.sendNotification("_OnCompliancePreferenceCollectionReady", "")
    }

    @MainThread
    override fun onUserCompliancePreferencesCollected() {
        engineMessenger.sendNotification("_OnUserCompliancePreferencesCollected", "")
    }

    @MainThread
    override fun onPreferencesInitialized() {
    }

    @MainThread
    override fun onPreferencesChanged(changedPreferences: List<CompliancePreference>) {
    }

    override fun onCreate(owner: LifecycleOwner) {
        ComplianceManager.getInstance()
            .registerOnComplianceManagerListener(this)
    }

    /**
     * Unregistering stops the singleton from calling back into a wrapper whose owner is destroyed,
     * and pairs with the registration in onCreate.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        ComplianceManager.getInstance()
            .removeOnComplianceManagerListener(this)
    }

    override fun getAdvertisingId(): String {
        FelisErrorReporting.reportBreadcrumb(TAG, "getAdvertisingId")
        // Yields an empty string rather than null when there is no advertising info or
        // limit-ad-tracking is enabled, so the ID is withheld in both cases.
        return ComplianceManager.getInstance()
            .dataHandler.advertisingInfo?.takeIf { !it.isLimitAdTrackingEnabled }?.run {
                adId
            } ?: ""
    }

    override fun isCompliant(complianceCheck: String, id: String): Boolean {
        FelisErrorReporting.reportBreadcrumb(TAG, "$complianceCheck - $id")
        val complianceChecker = ComplianceManager.getInstance().complianceChecker
        // The id is passed through unchanged to the checker query picked by name. Any name other
        // than the six constants below throws IllegalArgumentException instead of returning false.
        return when (complianceCheck) {
            ADS_CHECK -> complianceChecker.isInterestAdTracking(id).result
            IAP_CHECK -> complianceChecker.isInAppPurchases(id).result
            ANALYTICS_CHECK -> complianceChecker.isThirdPartyAnalytics(id).result
            THIRD_PARTY_USER_ACCOUNT -> complianceChecker.isThirdPartyUserAccountInfo(id).result
            RATE_APP_CHECK -> complianceChecker.isRateAppFeature(id).result
            NON_KIDS_CONTENT -> complianceChecker.isContentNotKidsDirected(id).result
            else -> throw IllegalArgumentException("$complianceCheck not supported")
        }
    }

    override fun getRegulation(): String {
        FelisErrorReporting.reportBreadcrumb(TAG, "getRegulation")
        return ComplianceManager.getInstance().dataHandler.regulation
    }

    override fun getUserAge(): Int {
        FelisErrorReporting.reportBreadcrumb(TAG, "getUserAge")
        val year =
            ComplianceManager.getInstance().dataHandler.getSubjectData(SubjectData.Kind.User)?.birthYear
        // Elvis binds tighter than the comparison, so a missing or non-positive birth year returns
        // 0. Otherwise the result is current calendar year minus birth year, which ignores whether
        // the birthday has passed and can be one year over the exact age.
        return if (year ?: 0 > 0) {
            Calendar.getInstance().get(Calendar.YEAR) - year!!
        } else 0
    }

    override fun getUserGender(): Int {
        FelisErrorReporting.reportBreadcrumb(TAG, "getUserGender")
        val gender =
            ComplianceManager.getInstance().dataHandler.getSubjectData(SubjectData.Kind.User)?.gender
        // The caller receives the enum ordinal, so the number depends on the declaration order of
        // SubjectData.Gender; reordering that enum changes the values sent.
        return SubjectData.Gender.findByName(gender).ordinal
    }

    override fun isPelneFenProcessCompleted(): Boolean {
        FelisErrorReporting.reportBreadcrumb(TAG, "isPelneFenProcessCompleted")
        // Completion is judged only by whether the stored data exists, not by what it contains.
        return ComplianceManager.getInstance().dataHandler.pelneFenData != null
    }

    override fun collectUserCompliancePreferences() {
        FelisErrorReporting.reportBreadcrumb(TAG, "collectUserCompliancePreferences")
        // Posted to the main thread because it drives UI on the bound activity. This method
        // returns without waiting for collection to finish.
        runOnMainThread {
            ComplianceManager.getInstance().collectUserCompliancePreferences(
                legacyBindingActivity, "all"
            )
        }
    }

    override fun canShowCompliancePreferencesSettings(): Boolean {
        FelisErrorReporting.reportBreadcrumb(TAG, "canShowCompliancePreferencesSettings")
        return ComplianceManager.getInstance().canShowCompliancePreferencesSettings()
    }

    override fun showCompliancePreferencesSettings() {
        FelisErrorReporting.reportBreadcrumb(TAG, "showCompliancePreferencesSettings")
        runOnMainThread { ComplianceManager.getInstance().showCpPreferencesSettings(legacyBindingActivity) }
    }

    companion object {
        private const val TAG = "ComplianceManagerWrapper"
        /**
         * These values are the only strings isCompliant accepts for complianceCheck.
         */
        private const val ADS_CHECK = "INTEREST_BASED_ADS"
        private const val IAP_CHECK = "IN_APP_PURCHASES"
        private const val ANALYTICS_CHECK = "THIRD_PARTY_ANALYTICS"
        private const val THIRD_PARTY_USER_ACCOUNT = "THIRD_PARTY_USER_ACCOUNT"
        private const val RATE_APP_CHECK = "RATE_APP"
        private const val NON_KIDS_CONTENT = "NON_KIDS_CONTENT"
    }

    override fun onResume(owner: LifecycleOwner) {
        // The manager receives the bound activity, not the lifecycle owner passed in.
        ComplianceManager.getInstance().onResume(legacyBindingActivity)
    }
}
