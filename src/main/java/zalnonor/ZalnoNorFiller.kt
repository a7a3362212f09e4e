/*
 * Fills an outgoing RTB request in place: device, app, hb extension, one impression, regulations,
 * user and, when OM is enabled, source. Values come from the shared RtbConfig and its consent,
 * config and user stores, from the payload and from Android system services. Several steps block
 * the calling thread: the country code lookup, the user store fetch, and the first reads of the
 * config's lazy maps. After its own fields are set, it hands the same reference to each
 * post-processor in list order and then returns it.
 */
package zalnonor

import Hb.displaySize
import Ug.AdType
import Vg.ConsentStatus
import Vg.Jurisdiction
import Wm.AdManagerRef
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.webkit.WebSettings
import com.ixtenix.inventory.navidad.adapters.rtb.communication.ZalnoNorImpressionTypes
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Banner
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.BannerFormat
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Impression
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.ZalnoNor
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Video
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import fk.JsonObjectMap
import app.rtb.BrareRoExtension
import kotlinx.coroutines.runBlocking
import li.AdSize
import lj.AdNetworkTag

class ZalnoNorFiller(
    private val testMode: Boolean,
    private val config: RtbConfig,
    private val context: Context,
    private val payload: CyneTraPayload,
    private val adSize: AdSize,
    private val adType: AdType,
    private val postProcessors: List<ZalnoNorPostProcessor>,
    private val placementId: String,
    networkTag: AdNetworkTag
) : ZalnoNorPostProcessor {

    /**
     * The request object is mutated and the same reference is returned. Each section assigns a
     * whole new map, so any earlier value for that section is replaced.
     */
    @Throws(InterruptedException::class)
    override fun fillRequest(
        creativeApi: AdManagerRef<ZalnoNor>,
        auctionId: Long?
    ): AdManagerRef<ZalnoNor> {
        if (testMode) {
            creativeApi.request.test = 1
        }
        creativeApi.request.maxExchangeTimeMillis = config.timeoutMillis
        creativeApi.request.id = config.id

        JsonObjectMap<String, Any?>()
            .let { deviceMap ->
                val rotation =
                    context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
                // OpenRTB device types: 5 = tablet, 4 = phone
                val deviceType = if (rotation >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    5
                } else {
                    4
                }

                // The value is 0 only when the publisher's consent is registered and consent is
                // enabled, otherwise 1. lmt below uses the same test, so the two fields always
                // match.
                val dnt = if (config.consentStore.getConsentStatus(config.publisherId).registered && config.consentEnabled) {
                    0
                } else {
                    1
                }
                val lmt = if (config.consentStore.getConsentStatus(config.publisherId).registered && config.consentEnabled) {
                    0
                } else {
                    1
                }
                val height = displaySize(context).height
                val width = displaySize(context).width
                // xdpi is a float truncated toward zero, e.g. 420.7 becomes 420.
                val ppi = context.resources.displayMetrics.xdpi.toInt()
                val hwi = Build.HARDWARE
                // The ifa is only looked up when a publisherId exists and advertising-id consent
                // is allowed; otherwise it is an empty string. The looked-up value is null when no
                // advertiserId is stored.
                val advertiserId = if (config.publisherId != null && config.consentStore.settings.consent().advertisingId().allowed) {
                    config.configStore.deviceInfo.advertiserId?.ifa
                } else {
                    ""
                }
                val js = config.jsSupport
                val lang = config.language
                val manufacturer = Build.MANUFACTURER
                val model = Build.MODEL
                val osVersion = Build.VERSION.RELEASE
                // If the WebView user agent cannot be read, the field carries "unknown".
                val ua = runCatching { WebSettings.getDefaultUserAgent(context) }.getOrDefault("unknown")

                val cManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                // OpenRTB connection types: 3 = cellular, 2 = wifi, 0 = unknown
                val connectionType = cManager.activeNetwork?.let { network ->
                    cManager.getNetworkCapabilities(network)
                }?.let {
                    // Cellular is tested first, so a network reporting both transports gives 3. A
                    // missing active network or missing capabilities falls through to 0.
                    when {
                        it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            3
                        }
                        it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            2
                        }
                        else -> 0
                    }
                } ?: 0

                // Blocks until the country code deferred completes, and any exception from await
                // propagates out of fillRequest.
                val country = runBlocking {
                    config.asyncScope.fetchCountryCode().await()
                }
                // Logical density is sent as-is, e.g. 2.625.
                val pxRatio = context.resources.displayMetrics.density

                deviceMap["os"] = "Android"
                deviceMap["ifa"] = advertiserId
                deviceMap["hwv"] = hwi
                deviceMap["h"] = height
                deviceMap["w"] = width
                deviceMap["ppi"] = ppi
                deviceMap["js"] = js
                deviceMap["connectiontype"] = connectionType
                deviceMap["language"] = lang
                deviceMap["dnt"] = dnt
                deviceMap["lmt"] = lmt
                deviceMap["ua"] = ua
                deviceMap["devicetype"] = deviceType
                deviceMap["geo"] = JsonObjectMap<String, Any?>().also { it["country"] = country }
                deviceMap["osv"] = osVersion
                deviceMap["model"] = model
                deviceMap["make"] = manufacturer
                deviceMap["pxratio"] = pxRatio
                creativeApi.request.device = deviceMap
            }

        JsonObjectMap<String, Any?>()
            .let { appMap ->
                val bundleId = context.packageName
                val appId = context.packageName
                // Package segments are reversed: "com.example.app" becomes "app.example.com".
                val domain = bundleId.split(".").reversed().joinToString(separator = ".")
                // The label resource is used when one is set; otherwise the non-localized label is
                // taken.
                val appName = context.applicationInfo.let { appInfo ->
                    if (appInfo.labelRes == 0)
                        appInfo.nonLocalizedLabel.toString()
                    else
                        context.getString(appInfo.labelRes)
                }
                val appVersion = RtbConfig.getAppVersion(context)
                appMap["id"] = appId
                appMap["bundle"] = bundleId
                appMap["domain"] = domain
                appMap["name"] = appName
                appMap["publisher"] = JsonObjectMap<String, Any?>().also {
                    it["name"] = "ExamplePublisher"
                    it["domain"] = "publisher.example"
                }
                appMap["ver"] = appVersion
                creativeApi.request.app = appMap
            }

        // Blocking fetch of the user store; its result is passed straight into the hb extension.
        val adNetworks = runBlocking {
            config.userStore.fetchItems()
        }
        val protocolVersion = config.configStore.sampleThreshold()
        val appName = context.packageName
        val sdkVersion = config.sdkVersion
        // Each call returns null unless the current jurisdiction matches, so while GDPR is in
        // force gdprBidders is a map and lgpdBidders is null.
        val gdprBidders = config.buildBidders(Jurisdiction.GDPR, payload.bidders)
        val lgpdBidders = config.buildBidders(Jurisdiction.LGPD, payload.bidders)
        val osName = config.osName
        val lgpdSegments = config.lgpdSegments
        val gdprSegments = config.gdprSegments
        val isPaidUser = config.appConfig.isPaidUser
        val interstitialEnabled = config.appConfig.isInterstitialEnabled
        // The remote value is read as a Number and truncated, e.g. 12.9 gives 12.
        val lanviTecChance = (config.configStore.remoteConfig.interstitialChance.value as Number).toInt()
        // The first read here runs the config's blocking hb params fetch; later requests reuse the
        // cached map.
        val hbParams = config.hbParams.value

        HashMap<String, Any>()
            .let { extMap ->
                val hbExt = BrareRoExtension(
                    adNetworks,
                    protocolVersion,
                    hbParams,
                    isPaidUser,
                    interstitialEnabled,
                    lanviTecChance,
                    appName,
                    osName,
                    sdkVersion,
                    gdprBidders,
                    lgpdBidders,
                    auctionId,
                    lgpdSegments,
                    gdprSegments
                )

                // The extension holds this single key, replacing any extension set before.
                extMap["o7hb"] = hbExt
                creativeApi.request.extension = extMap
            }

        // Banner and interstitial requests count as creative ads: instl becomes 1 and the Banner
        // gets false as its last argument. Every other type gets instl 0 and true.
        val isCreativeAd = when (adType) {
            AdType.BANNER,
            AdType.INTERSTITIAL -> true
            else -> false
        }
        val instl = if (isCreativeAd) 1 else 0
        // Example: package "com.example.app" with a banner gives "com.example.app_banner_Android".
        val requestId = context.packageName + "_" + adType.name.lowercase() + "_" + config.osName

        // 3, 5 and 6 are always present; 7 is added only when isOmEnabled is exactly true, while
        // null or false leave it out.
        val bannerApis = listOfNotNull(
            3,
            5,
            6,
            if (payload.isOmEnabled == true) 7 else null
        ).toIntArray()
        val bannerApiFramework = config.apiFramework
        val mimeTypes = config.mimeTypes
        val supportedApis = config.supportedApis
        val videoProtocol = config.videoProtocol
        val allowedVideoApis = listOfNotNull(
            3,
            5,
            6,
            if (payload.isOmEnabled == true) 7 else null
        ).toIntArray()
        // Reading lazyBidders blocks on the user store the first time it is read for this config.
        val pmpDeals = config.lazyBidders
        val floor = config.bidFloor
        // Every type except rewarded sends 1 in the video's last slot; rewarded sends null.
        val hasInterstitialAssets = this.adType != AdType.REWARDED
        // A non-null list from the payload wins. Otherwise rewarded asks for video only and every
        // other type for banner only. An empty list from the payload leaves both banner and video
        // null.
        val requestImpressionTypes = payload.requestImpressionTypes ?: when (this.adType) {
            AdType.REWARDED -> listOf(ZalnoNorImpressionTypes.VIDEO)
            else -> listOf(ZalnoNorImpressionTypes.BANNER)
        }
        val video = if (requestImpressionTypes.contains(ZalnoNorImpressionTypes.VIDEO)) {
            Video(
                mimeTypes,
                supportedApis,
                this.adSize.width,
                this.adSize.height,
                allowedVideoApis,
                videoProtocol,
                if (hasInterstitialAssets) {
                    1
                } else {
                    null
                }
            )
        } else {
            null
        }
        val banner = if (requestImpressionTypes.contains(ZalnoNorImpressionTypes.BANNER)) {
            Banner(
                arrayListOf(
                    BannerFormat(
                        adSize.width,
                        adSize.height
                    )
                ),
                adSize.width,
                adSize.height,
                bannerApis,
                bannerApiFramework,
                isCreativeAd.not()
            )
        } else {
            null
        }
        // Exactly one impression is sent, carrying the floor and the per-network flags from the
        // config.
        creativeApi.request.impressions = arrayListOf(
            Impression(
                config.apiVersion,
                banner,
                video,
                requestId,
                instl,
                floor,
                pmpDeals
            )
        )

        HashMap<String, Any>()
            .let { regs ->
                val jurisdiction = config.consentStore.getJurisdiction()
                // COPPA is 0 only when the consent status is PASSED, otherwise 1.
                val age = config.consentStore.consentStatus() == ConsentStatus.PASSED
                val usPrivacy = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("IABUSPrivacy_String", null)

                val exts = hashMapOf<String, Any>()

                // Only GDPR or LGPD adds a flag; any other jurisdiction adds nothing here.
                when (jurisdiction) {
                    Jurisdiction.GDPR -> exts["GDPR".lowercase()] = 1
                    Jurisdiction.LGPD -> exts["LGPD".lowercase()] = 1
                    else -> {}
                }
                regs["COPPA".lowercase()] = if (age) 0 else 1
                usPrivacy?.let { exts["us_privacy"] = it }

                // ext is omitted when empty: with no matching jurisdiction and no stored US
                // privacy string, regs holds only coppa.
                if (exts.isNotEmpty()) {
                    regs["ext"] = exts
                }

                creativeApi.request.regulations = regs
            }

        JsonObjectMap<String, Any?>()
            .let { userMap ->
                val yob = if (payload.isDataSharingAllowed == true && config.consentEnabled && config.consentStore.getConsentStatus(config.publisherId).registered) {
                    config.consentStore.getUserProfile(config.publisherId).yob
                } else {
                    null
                }
                val gender = if (payload.isDataSharingAllowed == true && config.consentEnabled && config.consentStore.getConsentStatus(config.publisherId).registered) {
                    val gender = config.consentStore.getUserProfile(config.publisherId).gender?.let { it.code.uppercase() }
                    gender
                } else {
                    null
                }

                // The stored TC string goes to user.ext.consent. ext is set even when empty, in
                // which case it is an empty map.
                val tcString = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", null)

                val user = hashMapOf<String, Any>()

                tcString?.let {
                    user["consent"] = it
                }

                userMap["yob"] = yob
                userMap["gender"] = gender
                userMap["ext"] = user
                creativeApi.request.user = userMap
            }
        val omEnabled = payload.isOmEnabled == true
        // The host app's version is looked up even when OM is off. source is only assigned when OM
        // is enabled; otherwise it is left as it was.
        val omidpv = RtbConfig.getAppVersion(context)
        if (omEnabled) {
            val source = HashMap<String, Any>()
            val ext = mapOf(
                "omidpn" to "ExamplePublisher",
                "omidpv" to omidpv
            )
            source["ext"] = ext
            creativeApi.request.source = source
        }

        // Post-processors run after every field above is set, so they see the filled request and
        // may overwrite any part of it.
        postProcessors.forEach {
            it.fillRequest(creativeApi, auctionId)
        }

        return creativeApi
    }

    companion object {
        @JvmStatic
        fun buildAuctionParams(bidExtras: Map<String, Any>, bid: RtbResponseBody.SeatBid.Bid, auctionId: String?): HashMap<String, Any> {
            return hashMapOf<String, Any>().also {
                it["auctionId"] = auctionId ?: ""
                it["winningBid"] = bid.price.toString()

                if (bidExtras.containsKey("hb_bidder")) {
                    it["revenuePartner"] = bidExtras["hb_bidder"] as String
                }
            }
        }
    }
}
