/*
 * Builds an RTB bid request for a cross-promo ad unit from environment, config, consent and
 * installed-app data. compose resolves the ad unit and picks a video or banner impression. It
 * turns default client objects into maps through the platform JSON mapper and adds an "o7xp"
 * extension. It then overlays scalar fields, objects, lists and first-impression extensions from
 * an optional input request. addExtensions is a separate step on a composed body: it merges
 * configured extensions with the body's own non-empty ones. Consent results set the tracking-limit
 * flags and decide whether the advertising id is sent.
 */
package lanvitec.rtb

import com.ixtenix.felis.core.rtb.dto.BannerData
import com.ixtenix.felis.core.rtb.dto.ImpressionData
import com.ixtenix.felis.core.rtb.dto.RtbBodyData
import com.ixtenix.felis.core.rtb.dto.RtbBodyData.ClientApp
import com.ixtenix.felis.core.rtb.dto.RtbBodyData.ClientDevice
import com.ixtenix.felis.core.rtb.dto.RtbBodyData.ClientRegulations
import com.ixtenix.felis.core.rtb.dto.RtbBodyData.ClientUser
import com.ixtenix.felis.core.rtb.dto.ZalnoNorImpressionTypes
import com.ixtenix.felis.core.rtb.dto.VideoData
import com.ixtenix.felis.core.rtb.util.LanviTecAdUnit
import app.config3.ComplianceManager
import app.installed.AdConfig2
import environment.EnvironmentInfo
import environment.UpdatePriority
import extension.ExtensionValue
import keys.ListKey
import keys.ObjectKey
import merge.mergeReduce
import platform.PlatformInstance
import preferences.PreferencesProvider
import java.util.MissingResourceException
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Responsible for building rtb requests for cross-promo ads
 */
class ZalnoNorComposer(
    private val environmentInfo: EnvironmentInfo,
    private val config: AdConfig2,
    private val installedAppsProvider: UpdatePriority,
    private val compliance: ComplianceManager,
    private val sharedPreferences: PreferencesProvider
) {
    /**
     * Throws MissingResourceException when adUnit matches no entry. Otherwise it returns a body
     * whose tmax defaults to 1500 ms and whose single impression carries an "o7xp" adunit
     * extension.
     */
    suspend fun compose(
        input: RtbBodyData? = null,
        adUnit: String,
        purpose: String? = null
    ): RtbBodyData {
        // Exact match on the ad unit id first, then a prefix match
        val lanviTecAdUnit = LanviTecAdUnit.entries.firstOrNull { it.id.equals(adUnit, ignoreCase = true) }
            ?: LanviTecAdUnit.entries.firstOrNull { it.id.startsWith(adUnit, ignoreCase = true) }

        // The system name drives the display-manager name and the impression adunit value, so an
        // unresolved unit stops the build.
        val systemName = lanviTecAdUnit?.systemName ?: throw MissingResourceException(
            "AdUnitId with name '$adUnit' could not be mapped to a systemName.",
            null,
            null
        )

        // This compares the raw adUnit with the REWARDED id by exact, case-sensitive match rather
        // than using the resolved entry. Only that exact id yields a video impression; every other
        // value yields a banner.
        val impTypes = when (adUnit) {
            LanviTecAdUnit.REWARDED.id -> listOf(ZalnoNorImpressionTypes.VIDEO)
            else -> listOf(ZalnoNorImpressionTypes.BANNER)
        }

        // A null result from the mapper becomes an empty map, so app, device, user and regs are
        // never null here.
        val app = (PlatformInstance.instance().jsonMapper().toMap(ClientApp::class.java, ClientApp())
            ?: emptyMap()).toMutableMap()
        val clientDevice = buildClientDevice(purpose)
        val device = (PlatformInstance.instance().jsonMapper().toMap(ClientDevice::class.java, clientDevice)
            ?: emptyMap()).toMutableMap()
        val user = (PlatformInstance.instance().jsonMapper().toMap(ClientUser::class.java, ClientUser())
            ?: emptyMap()).toMutableMap()
        // Only package names are sent under the "installedapps" extension.
        val installedApps =
            installedAppsProvider.getInstalledApps().map { app -> app.packageName }

        // For example, appId "game" with systemName "Rewarded" gives "game_rewarded_Android".
        val appName = "${environmentInfo.appId()}_${systemName.lowercase()}_Android"

        // All custom fields nest under the single "o7xp" key. The outer map is mutable.
        val ext = mapOf(
            "installedapps" to ExtensionValue(installedApps),
            "uid" to ExtensionValue(environmentInfo.uid()),
            "platform" to ExtensionValue("Android"),
            "lv" to ExtensionValue("33.3.5-gvl"),
            "o7AppId" to ExtensionValue(environmentInfo.appId())
        ).let {
            mutableMapOf("o7xp" to it)
        }
        // impTypes always holds one element, so exactly one of banner or video is non-null.
        val bannerPromo = if (impTypes.contains(ZalnoNorImpressionTypes.BANNER)) {
            BannerData()
        } else {
            null
        }
        val videoPromo = if (impTypes.contains(ZalnoNorImpressionTypes.VIDEO)) {
            VideoData()
        } else {
            null
        }
        // The adunit value is the upper-cased system name.
        val adunit = mapOf("adunit" to systemName.uppercase(), "api" to "1.0")
        val imp = ImpressionData(
            banner = bannerPromo,
            video = videoPromo,
            displaymanager = appName,
            ext = mapOf(
                "o7xp" to adunit
            )
        )

        val regulations = (PlatformInstance.instance().jsonMapper().toMap(ClientRegulations::class.java, ClientRegulations())
            ?: emptyMap()).toMutableMap()

        // test is 1 only when the "LanviTec.RtbTestMode" preference is true, otherwise 0.
        val body = RtbBodyData(
            test = if (sharedPreferences.get().getBoolean("LanviTec.RtbTestMode", false)) 1 else 0,
            app = app,
            device = device,
            user = user,
            ext = ext,
            regs = regulations,
            imp = listOf(imp)
        )

        // Input id, at, timeout and maxImps are copied only when non-null, so the body keeps its
        // own values otherwise.
        if (input != null) {
            input.id?.let { body.id = it }
            input.at?.let { body.at = it }
            body.tmax = input.tmax ?: 1.5.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
                .toInt()
            input.timeout?.let { body.timeout = it }
            input.maxImps?.let { body.maxImps = it }
        } else {
            // 1.5 seconds converts to 1500 milliseconds.
            body.tmax = 1.5.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
                .toInt()
        }
        // This copies the input's objects and lists by key. With no input, every call passes null.
        body.apply {
            body.setObject(ObjectKey.APP, input?.app)
            body.setObject(ObjectKey.DEVICE, input?.device)
            body.setObject(ObjectKey.USER, input?.user)
            body.setObject(ObjectKey.SITE, input?.site)
            body.setObject(ObjectKey.SOURCE, input?.source)
            body.setObject(ObjectKey.REGULATIONS, input?.regs)
            body.setList(ListKey.W_SEAT, input?.wseat)
            body.setList(ListKey.B_SEAT, input?.bseat)
            body.setList(ListKey.CUR, input?.cur)
            body.setList(ListKey.W_LANG, input?.wlang)
            body.setList(ListKey.B_CAT, input?.bcat)
            body.setList(ListKey.B_ADV, input?.badv)
            body.setList(ListKey.B_APP, input?.bapp)
        }

        // Add input imp.ext impression extensions to impression object
        input?.imp?.firstOrNull()?.let { fistImpression ->
            fistImpression.ext?.let { impInputExtensions ->
                body.imp?.firstOrNull()?.let { firstImpression ->
                    firstImpression.ext = mergeReduce(
                        firstImpression.ext,
                        impInputExtensions.filter { (key, value) -> !(value as Map<*, *>).isEmpty() || key == "adforce" }
                    ) { _, override -> override }
                }
            }
        }
        return body
    }

    /**
     * Uses the config ad unit whose id matches, or the first one, and maps its extension keys to
     * their string keys. When a key clashes, the body's non-empty extension value wins. If no
     * config list exists, null is passed.
     */
    suspend fun addExtensions(body: RtbBodyData, adUnitId: String) {
        val inputExtensions = config.getLanviTecList()?.run {
            this.adUnits.find { it.adUnitId == adUnitId } ?: this.adUnits.firstOrNull()
        }?.bidRequest?.ext?.mapKeys { it.key.key }

        val extensions = inputExtensions?.let { configExtensions ->
            mergeReduce(
                configExtensions,
                body.ext?.filterValues { !(it as Map<*, *>).isEmpty() } ?: emptyMap()
            ) { _, override -> override }
        }

        body.setObject(ObjectKey.EXTENSIONS, extensions)
    }

    private suspend fun buildClientDevice(
        purpose: String?
    ): ClientDevice {
        // lmt is 1 when the purpose check is not allowed. dnt mirrors it.
        val lmt = if (!compliance.checker().check(purpose).allowed) 1 else 0
        // Country comes from config geo info unless that is null or blank; then the environment
        // default is used.
        return ClientDevice(
            lmt = lmt,
            dnt = lmt,
            ifa = if (compliance.checker().advertising().allowed) {
                // This is null when no advertising id info exists. When advertising is not
                // allowed, ifa is an empty string instead.
                environmentInfo.deviceInfo.advertisingIdInfo?.id
            } else {
                ""
            },
            geo = ClientDevice.Geo(
                config.getGeoInfo()?.country.takeIf { !it.isNullOrBlank() } ?: environmentInfo.defaultCountry()
            )
        )
    }
}
