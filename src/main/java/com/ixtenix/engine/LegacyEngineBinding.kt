/*
 * Lists what the engine can call on the game activity: app, build and device facts, engine pause
 * and resume, leaving the game, opening URLs, dialogs and screens, and error and analytics
 * reports. It also lists getters that hand out the narrower bindings for ads, billing, compliance,
 * permissions and the rest. Many members have the same signature as a method of a narrower binding
 * or of a helper object. Nullable returns mark values that may be absent.
 */
package com.ixtenix.engine

import com.ixtenix.engine.authentication.AuthenticationBinding
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.changeableicon.ChangeableIconBinding
import com.ixtenix.engine.compliance.ComplianceBinding
import com.ixtenix.engine.countrymanager.CountryManagerBinding
import com.ixtenix.engine.filemanager.FileManagerBinding
import com.ixtenix.engine.gamecenter.GameCenterBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.lanvitec.LanviTecBinding
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.engine.obstructions.DisplayObstructionsBinding
import com.ixtenix.engine.permissions.PermissionsBinding
import com.ixtenix.engine.talkback.TalkbackBinding
import com.ixtenix.engine.userstate.UserStateBinding
import com.ixtenix.engine.usersupport.UserSupportBinding
import com.ixtenix.felis.core.info.systemfeature.SystemFeature

/**
 * What the engine calls on the game activity: app and device info, engine life, leaving the game,
 * reports, and the getters of the sub-bindings.
 */
interface LegacyEngineBinding {
    /**
     * Takes one event as raw bytes, while addBqEvents takes a batch as an array of such byte
     * arrays.
     */
    fun addBqEvent(data: ByteArray)

    fun addBqEvents(data: Array<ByteArray>)

    /**
     * Two overloads: this one sets a single key within a section, and the next passes a section's
     * metadata as one JSON string.
     */
    fun addErrorReportingMetadata(section: String, key: String, metadata: String)

    fun addErrorReportingMetadata(section: String, metadataJson: String)

    /**
     * Also declared on SelsaNixBinding.
     */
    fun afterFirstRoomSceneLoad()

    fun applicationQuit()

    fun canSendEmail(): Boolean

    fun checkCameraHardware(): Boolean

    fun clearFirebaseDeepLink()

    fun clearReminders()

    /**
     * Has the same parameters as FelisCrasher.dispatchException, which never returns because it
     * throws an engine exception built from the message and stack lines.
     */
    fun dispatchException(msg: String, stackTrace: Array<String>)

    /**
     * The ads binding's getSelsaNix returns the same type that getSelsaNixManager returns.
     */
    fun getAdManager(): InventoryBinding

    fun getAndroidApiVersion(): Int

    fun getAppBuild(): String

    fun getAppId(): String

    fun getAppLanguage(): String

    fun getAppLocale(): String

    fun getAppToken(): String

    fun getAppVersion(): String

    fun getAudioManager(): TalkbackBinding

    fun getAuthentication(): AuthenticationBinding

    fun getBatteryInfo(): String

    fun getBuildTimestamp(): Long

    fun getChangeableIcon(): ChangeableIconBinding

    fun getCommonQueryParams(): String

    fun getCommonQueryParamsString(): String

    fun getCompactAppName(): String

    fun getComplianceManagerWrapper(): ComplianceBinding

    fun getCountryCode(): String

    fun getDisplayObstructionsInfo(): String

    fun getFileManager(): FileManagerBinding

    fun getFirebaseDeepLink(): String?

    fun getGameCenter(): GameCenterBinding

    fun getGplay(): Boolean

    fun getHubMapPlugin(): LanviTecBinding

    fun getInAppEventData(): String

    fun getInternalStoragePath(): String

    /**
     * An Int code, which ConnectivityNotifier sends as a string in
     * _OnInternetConnectionTypeChange.
     */
    fun getInternetConnectionType(): Int

    fun getLibraryVersion(): String

    fun getLoadingScreen(): LoadingScreenBinding

    fun getPermissions(): PermissionsBinding

    fun getPlatform(): String

    fun getPromoLibraryVersion(): String

    fun getPublisherId(): String

    fun getPurchaseManagerWrapper(): BillingBinding

    fun getRestoreId(): String?

    fun getSelsaNixManager(): InventoryBinding.SelsaNixBinding

    fun getServerBaseUrl(): String

    fun getStoreGroup(): String

    /**
     * May return null, so callers must handle that for every feature name.
     */
    fun getSystemFeatureController(feature: String): SystemFeature?

    fun getUid(): String?

    fun getUserAgentName(): String

    /**
     * These three match CountryManagerBinding, whose implementation treats an empty code as
     * clearing the choice and asks for a choice only while none is set.
     */
    fun getUserCountryCodeOverride(): String?

    fun getUserStateBinding(): UserStateBinding

    fun getUserSupportBinding(): UserSupportBinding

    fun getWebQueryParamsString(): String

    fun isEnginePaused(): Boolean

    fun launchInAppReview()

    fun launchInlineInstall(packageName: String, fallbackUrl: String)

    /**
     * Nullable like ProductDataFetcher.load, which gives null before the first grid download.
     */
    fun loadGridData(): String?

    fun logExternalAnalyticsEvent(eventName: String, jsonMap: String?)

    fun mustShowCountryCodeOverride(): Boolean

    fun nativeLogging(enabled: Boolean)

    fun onAdjustmentChange()

    fun onEnterParentalMode()

    fun onEnterVideoGallery(source: String)

    fun onExitParentalMode()

    fun onExitVideoGallery()

    fun onGameTransition(transitionType: Int)

    /**
     * This method and onAdjustmentChange match UserStateBinding, whose implementation posts
     * billing events on the event bus.
     */
    fun onUserStateRestore()

    fun openApp(appId: String): Boolean

    fun openAppInfoDialog()

    @Deprecated("Deprecated in Java")
    fun openShareDialog(title: String?, body: String, image: String?)

    fun openUrl(url: String)

    fun openVideoGallery(url: String?, source: String?)

    /**
     * EngineActivity also has pauseEngine and resumeEngine, where they pause and resume the Unity
     * player.
     */
    fun pauseEngine()

    fun pauseToHome()

    fun readyToReceiveMessages()

    fun reportBreadcrumb(message: String)

    fun reportBreadcrumbWithMetadata(message: String, metadataJson: String, type: String)

    /**
     * Two overloads: a message with its stack as string lines, or a Throwable.
     */
    fun reportNonFatalError(message: String, stackTrace: Array<String>)

    fun reportNonFatalError(exception: Throwable)

    fun resumeEngine()

    fun saveAndSendStackTrace(message: String, stackTrace: Array<String>)

    /**
     * Takes the reminders as one JSON array, in the shape that NotificationBinding.setReminders
     * documents, and clearReminders removes them all.
     */
    fun setReminders(jsonString: String)

    fun setUserCountryCodeOverride(countryCode: String)

    fun showNativeHtml(what: String)

    fun showSettingsActivity()

    fun startSendingLogsViaEmail()
}
