package lib.felis.core.compliance

import ads.banner.LegislationData
import android.app.Activity
import app.events.ConsentManager
import app.userdata.ConsentStatus
import app.userdata.Jurisdiction
import app.userdata.LegislationUserData
import app.userdata.VerificationProvider
import com.ixtenix.compliance.api.data.Regulations
import com.ixtenix.compliance.api.data.SubjectData
import lib.felis.compliance.api.OnComplianceManagerListener
import lib.felis.compliance.api.data.CompliancePreference
import lib.felis.compliance.api.data.ComplianceResult
import sdk.games.compliance.api.Compliance
import sdk.games.compliance.api.ComplianceListener
import sdk.games.compliance.api.model.AppContext
import sdk.games.compliance.api.model.PreferenceChange
import sdk.games.compliance.api.model.SubjectContext

/**
 * Felis's single compliance manager over the compliance SDK that the game activity creates and
 * hands to [init]: it passes the SDK's news on to its listeners and gives the data and checks.
 */
class ComplianceManager private constructor() : ComplianceListener, ConsentManager {
    private lateinit var compliance: Compliance
    private lateinit var appContext: AppContext
    private val listeners = ArrayList<OnComplianceManagerListener>()

    val isInitialized get() = ::compliance.isInitialized

    /** Starts the SDK for [uid]: the state update that makes the collection ready follows. */
    fun init(compliance: Compliance, appContext: AppContext, uid: String) {
        if (isInitialized) this.compliance.removeListener(this)
        this.compliance = compliance
        this.appContext = appContext
        compliance.addListener(this)
        compliance.updateState(SubjectContext(uid))
    }

    val dataHandler = DataHandler()
    val complianceChecker = ComplianceChecker()

    inner class DataHandler {
        val advertisingInfo get() = compliance.getPreferences().getAdvertisingInfo()
        val regulation: String get() = compliance.getPreferences().getRegulation().name
        val pelneFenData get() = compliance.getPreferences().getSubjectPreference(PELNE_FEN_COLLECTOR)

        /** Null unless the user's data may be used. */
        fun getSubjectData(@Suppress("UNUSED_PARAMETER") kind: SubjectData.Kind) = compliance.getPreferences().getSubjectData()
    }

    inner class ComplianceChecker {
        private fun check(checkId: String, id: String) =
            compliance.getChecker().getComplianceCheck(checkId, id.ifEmpty { null }).let { ComplianceResult(it.value, it.failReason) }

        fun isInterestAdTracking(id: String) = check("INTEREST_BASED_ADS", id)
        fun isInAppPurchases(id: String) = check("IN_APP_PURCHASES", id)
        fun isThirdPartyAnalytics(id: String) = check("THIRD_PARTY_ANALYTICS", id)
        fun isThirdPartyUserAccountInfo(id: String) = check("THIRD_PARTY_USER_ACCOUNT", id)
        fun isRateAppFeature(id: String) = check("RATE_APP", id)
        fun isContentNotKidsDirected(id: String) = check("NON_KIDS_CONTENT", id)
    }

    /** The law of the user's regulation, for the ad networks' consent setters; none before the SDK started. */
    override fun jurisdiction(): Jurisdiction = if (!isInitialized) Jurisdiction.NONE else
        when (compliance.getPreferences().getRegulation()) {
            Regulations.GDPR -> Jurisdiction.GDPR
            Regulations.CCPA -> Jurisdiction.CCPA
            Regulations.LGPD -> Jurisdiction.LGPD
            Regulations.COPPA -> Jurisdiction.COPPA
            else -> Jurisdiction.NONE
        }

    /** Whether the user passed the age gate; failed before the SDK started. */
    override fun consentStatus(): ConsentStatus =
        if (isInitialized && dataHandler.pelneFenData != null) ConsentStatus.PASSED else ConsentStatus.FAILED

    /**
     * The user's consent as the ad network [vendorId] gets it: whether the age gate was passed, the
     * network's checks (interest-based ads, which also rules sharing the user's data with it; content
     * for children) and the subject data, which the compliance gives only with consent. No consent
     * before the SDK started.
     */
    fun legislationData(isIba: Boolean, vendorId: String): LegislationData {
        if (!isInitialized) return LegislationData(isIba, ConsentStatus.FAILED, false, false, false, LegislationUserData(null, null))
        val iba = complianceChecker.isInterestAdTracking(vendorId).result
        val subject = dataHandler.getSubjectData(SubjectData.Kind.User)
        val gender = VerificationProvider.entries.find { it.name.equals(subject?.gender, ignoreCase = true) }
        return LegislationData(
            isIba, consentStatus(),
            !complianceChecker.isContentNotKidsDirected(vendorId).result, iba, iba, LegislationUserData(subject?.birthYear, gender),
        )
    }

    fun collectUserCompliancePreferences(activity: Activity, preferenceCollectorId: String) =
        compliance.collectPreferences(activity, appContext, preferenceCollectorId)

    fun canShowCompliancePreferencesSettings() = compliance.canShowPreferenceSettings()

    fun showCpPreferencesSettings(activity: Activity) = compliance.showPreferenceSettings(activity, appContext)

    fun onResume(activity: Activity) = compliance.onResume(activity)

    fun registerOnComplianceManagerListener(listener: OnComplianceManagerListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeOnComplianceManagerListener(listener: OnComplianceManagerListener) {
        listeners.remove(listener)
    }

    override fun onCollectionReady() = listeners.toList().forEach { it.onCompliancePreferenceCollectionReady() }

    override fun onCollectionCompleted() = listeners.toList().forEach { it.onUserCompliancePreferencesCollected() }

    override fun onStateUpdated() = listeners.toList().forEach { it.onPreferencesInitialized() }

    override fun onPreferencesChanged(changes: List<PreferenceChange>) {
        val changed = changes.map { CompliancePreference.valueOf(it.name) }
        listeners.toList().forEach { it.onPreferencesChanged(changed) }
    }

    companion object {
        const val PELNE_FEN_COLLECTOR = "pelneFen"
        private val instance = ComplianceManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
