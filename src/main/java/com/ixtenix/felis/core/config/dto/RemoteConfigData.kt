/*
 * Describes the remote config JSON for Moshi as one data class, with a nested class for each
 * section. @Json gives short keys to four top-level sections and to
 * DeviceInfoData.obstructionMode; all other keys match their property names. Optional nested
 * fields default to null or to an empty list, while a few have no default, such as
 * ExternalAppData.appId, LayoutData.type and PromoData.config. Several nested shapes parallel the
 * config.domain types but differ in units and nullability.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Json

/**
 * The remote config as the backend sends it (the same JSON that RemoteConfigManagerImpl reads:
 * "dI", "uSD", "nUB" and "sDL" are its keys). Every section may be absent. Intervals are seconds.
 */
data class RemoteConfigData(
    val timestamp: Long? = null,
    val version: String? = null,
    val uid: String? = null,
    val externalApps: List<ExternalAppData>? = null,
    @Json(name = "sDL") val serviceDiscovery: ServiceDiscoveryData? = null,
    val serviceDiscoveryUrl: String? = null,
    val serviceDiscoveryEnv: String? = null,
    @Json(name = "uSD") val userSupport: UserSupportData? = null,
    @Json(name = "dI") val deviceInfo: DeviceInfoData? = null,
    @Json(name = "nUB") val nativePrivacyPolicyBanner: PrivacyBannerData? = null,
    val url: String? = null,
    val language: String? = null,
    val text: String? = null,
    val gameId: String? = null,
    val supportedLanguages: List<String>? = null,
    val ext: ExtData? = null,
    val ad: AdData? = null,
    val defaultLanguage: String? = null,
    val isEnabled: Boolean? = null,
    val user: UserData? = null,
    val forceDisabled: Boolean? = null,
    val privacyConfiguration: PrivacyConfigurationData? = null,
    val trackingId: String? = null,
    val gridId: String? = null,
    val debugGrid: EnabledData? = null,
    val connectivityTest: ConnectivityTestData? = null,
    val antiAddiction: AntiAddictionData? = null,
    val promo: PromoData? = null,
) {
    /**
     * Each external app entry is just its appId, which has no default.
     */
    data class ExternalAppData(val appId: String)

    data class ServiceDiscoveryData(val primary: String? = null, val secondary: String? = null)

    data class UserSupportData(val url: String? = null, val email: String? = null, val enabled: Boolean? = null)

    /**
     * Only obstructionMode is renamed, to "oM"; displayObstructions, anrWatchDog and
     * generalEnabled use their own names as keys.
     */
    data class DeviceInfoData(
        @Json(name = "oM") val obstructionMode: String? = null,
        val displayObstructions: DisplayObstructionsData? = null,
        val anrWatchDog: AnrWatchDogData? = null,
        val generalEnabled: Boolean? = null,
    )

    /** [obstructions]' values are "x y width height". */
    data class DisplayObstructionsData(
        val orientation: String? = null,
        val obstructions: List<ObstructionData> = emptyList(),
        val enabled: Boolean = true,
    )

    /**
     * value is required; isInverted is false when the key is absent.
     */
    data class ObstructionData(val value: String, val isInverted: Boolean = false)

    /**
     * mode and timeout have no default; ignoredCodes stays null when absent, not empty.
     */
    data class AnrWatchDogData(val mode: String, val timeout: Long, val ignoredCodes: List<Int>? = null)

    data class PrivacyBannerData(val title: String? = null, val body: String? = null, val buttonText: String? = null)

    data class ExtData(val popups: List<PopupData>? = null)

    /**
     * Each delay bound is its own nullable field, so a popup may give minDelay without maxDelay.
     * AdPopupData packs the same bounds into pairs instead.
     */
    data class PopupData(
        val name: String? = null,
        val interval: Int? = null,
        val minDelay: Int? = null,
        val maxDelay: Int? = null,
        val minStartDelay: Int? = null,
        val maxStartDelay: Int? = null,
        val count: Int? = null,
        val transitions: List<TransitionData>? = null,
    )

    data class TransitionData(val from: String, val to: String)

    /**
     * These three intervals are seconds, while the domain Interstitial, Rewarded and Splash hold
     * milliseconds, so 30 here corresponds to 30000 there.
     */
    data class AdData(
        val provider: String? = null,
        val interstitialInterval: Int? = null,
        val rewardedInterval: Int? = null,
        val splashInterval: Int? = null,
        val config: AdPopupData? = null,
    )

    /** [delays] and [startDelays] are [min, max] pairs. */
    data class AdPopupData(
        val interval: Int? = null,
        val delays: List<Int>? = null,
        val startDelays: List<Int>? = null,
        val count: Int? = null,
        val transitions: List<TransitionData>? = null,
    )

    data class UserData(
        val tracked: Boolean? = null,
        val userId: String? = null,
        val antiAddictionUser: AntiAddictionUserData? = null,
    )

    data class AntiAddictionUserData(val ageGroup: String? = null, val sessionId: String? = null)

    data class PrivacyConfigurationData(val trackable: Boolean? = null)

    data class EnabledData(val enabled: Boolean? = null)

    /**
     * hosts defaults to an empty list, so an object without the key gives no hosts rather than
     * null.
     */
    data class ConnectivityTestData(val hosts: List<String> = emptyList())

    data class AntiAddictionData(val ageGroups: List<AgeGroupData>? = null, val modes: List<ModeData>? = null)

    data class AgeGroupData(val name: String, val minAge: Int, val maxAge: Int)

    /**
     * Only rules has a default (empty); name, both ages and limit must be present.
     */
    data class ModeData(val name: String, val minAge: Int, val maxAge: Int, val limit: Int, val rules: List<RuleData> = emptyList())

    /** [date] is "yyyy-MM-dd"; the intervals' start and end are "HH:mm". */
    data class RuleData(val date: String, val limit: Int, val intervals: List<IntervalData> = emptyList())

    /**
     * Times stay as "HH:mm" text, while the domain PlayInterval holds epoch milliseconds, so
     * converting one also needs the enclosing RuleData's date.
     */
    data class IntervalData(val start: String, val end: String)

    data class PromoData(val config: GameWallData)

    /**
     * Only enabled has a non-null default (false). The domain GameWallConfig needs non-null
     * autoShow, showBadge, fullScreen, refreshInterval and preload, so mapping must supply values
     * when these are null.
     */
    data class GameWallData(
        val enabled: Boolean = false,
        val autoShow: Boolean? = null,
        val showBadge: Boolean? = null,
        val offers: List<OfferData>? = null,
        val connectedApps: List<ConnectedAppData>? = null,
        val layouts: List<LayoutData>? = null,
        val fullScreen: Boolean? = null,
        val refreshInterval: Int? = null,
        val maxOffers: Int? = null,
        val layoutId: String? = null,
        val columns: Int? = null,
        val rows: Int? = null,
        val preload: Boolean? = null,
    )

    /**
     * app is nullable here but required in the domain Offer.
     */
    data class OfferData(
        val position: Int? = null,
        val images: List<String>? = null,
        val app: String? = null,
        val id: String? = null,
        val objective: String? = null,
        val title: String? = null,
        val description: String? = null,
        val connectedApp: String? = null,
        val appUrl: String? = null,
        val extUrl: String? = null,
        val webUrl: String? = null,
        val deepLink: String? = null,
        val appId: String? = null,
        val showCost: Boolean? = null,
    )

    data class ConnectedAppData(val appId: String, val name: String? = null, val url: String? = null, val enabled: Boolean? = null)

    /**
     * type and each priorityPlans entry are plain strings. The domain LayoutSetting holds them as
     * the LayoutUnitType and PriorityPlan enums, whose values are OFFER, VIDEO and NATIVE_AD.
     */
    data class LayoutData(val type: String, val priorityPlans: List<String> = emptyList(), val count: Int? = null)
}
