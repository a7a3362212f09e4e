/*
 * Holds one auction's request settings and the app services the request builder reads. Fixed
 * values such as the timeout, the API lists and the MIME types sit beside stores taken from
 * AppServices. Two maps are loaded lazily: the per-network consent flags and the hb params are
 * only fetched, with the calling thread blocked, on their first read. buildBidders computes
 * consent flags per bidder, but only for the jurisdiction currently in force. The creative
 * bindings are grouped per network into two segment lists.
 */
package zalnonor

import Ug.CreativeApi
import Vg.Jurisdiction
import Xg.AppServices
import android.content.Context
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.runBlocking

open class RtbConfig(
    appServices: AppServices,
    publisherId: String?,
    consentEnabled: Boolean,
    networks: List<*>,
    bidFloor: Double?,
    creativeBindings: List<CreativeApi>?
) {

    val networks = networks
    val publisherId = publisherId
    val bidFloor = bidFloor
    val consentEnabled = consentEnabled
    val consentStore = appServices.consentManager
    val asyncScope = appServices.asyncScope
    val configStore = appServices.environment.configStore
    val userStore = appServices.environment.userStore
    val appConfig = appServices.environment.appConfig

    val apiVersion = "1"
    val osName = "Android"
    val jsSupport = 1

    val apiFramework = 1
    val videoProtocol = 7
    val timeoutMillis = 1500
    val language: String = Locale.getDefault().language
    /**
     * Drawn once per instance, so every request filled from the same config carries the same id.
     */
    val id = UUID.randomUUID().toString()
    val sdkVersion = "9.0.1"
    val mimeTypes = listOf("video/mp4")
    open val supportedApis = intArrayOf(1, 4, 2, 5, 3, 6, 7, 8, 11, 12, 13, 14)

    /**
     * Only a Lazy is created here; the user store is not read until lazyBidders is first accessed.
     */
    private val bidderLookup = getLazyBidders()
    /**
     * Exposed as a Lazy, so callers must read .value, which runs the blocking fetch once and
     * caches the map.
     */
    val hbParams = getMappedHbParams()

    open val lazyBidders: Map<String, Int>
        get() = bidderLookup.value

    // Per network: distinct entries collected from all bindings of that network
    val gdprSegments = creativeBindings
        ?.groupBy({ it.networkId }, { it.bannerApi })
        ?.mapValues { it.value.flatten().toSet().toList() }
    /**
     * Same grouping as gdprSegments but over videoApi; bindings (A,[1,2]) and (A,[2,3]) give A ->
     * [1,2,3] with first-seen order kept, and both maps are null when creativeBindings is null.
     */
    val lgpdSegments = creativeBindings
        ?.groupBy({ it.networkId }, { it.videoApi })
        ?.mapValues { it.value.flatten().toSet().toList() }

    /**
     * On first read this blocks on fetchItems, then maps each non-null networkId to 1 when consent
     * is enabled and that network is registered, else 0. Entries without a networkId are skipped,
     * and a repeated id keeps the last value put.
     */
    private fun getLazyBidders(): Lazy<Map<String, Int>> {
        val lazyMap = lazy {
            val map = runBlocking {
                userStore.fetchItems()
            }
            buildMap {
                map.forEach { entry ->
                    entry.value.networkId?.let {
                        val consentStatus = consentStore.getConsentStatus(it)
                        val bidderFormatted = if (consentEnabled && consentStatus.registered) 1 else 0
                        put(it, bidderFormatted)
                    }
                }
            }
        }

        return lazyMap
    }

    /**
     * Returns null unless the consent store's current jurisdiction equals the argument. Otherwise
     * bidders without a networkId are dropped, and each remaining one maps to 1 only if
     * consentEnabled and registered, e.g. a registered "n1" with consent enabled gives n1 -> 1.
     */
    fun buildBidders(jurisdiction: Jurisdiction, bidders: Map<String, RtbBidderPayload>): Map<String, Int>? {
        return with(consentStore) {
            if (getJurisdiction() == jurisdiction) {
                bidders.map { entry ->
                    entry.value.networkId?.let { networkId ->
                        Pair(
                            networkId,
                            getConsentStatus(networkId).registered.let { registered ->
                                if (consentEnabled && registered) 1
                                else 0
                            })
                    }
                }.filterNotNull().toMap()
            } else {
                null
            }
        }
    }


    /**
     * The first .value blocks on the hb params fetch, then keeps each entry's networks under its
     * key.
     */
    private fun getMappedHbParams(): Lazy<Map<String, Any>> {
        val lazyMap = lazy {
            val hbList = runBlocking {
                configStore.hbParams().fetchItems()
            }
            val mappedHbList = buildMap {
                hbList.forEach { entry ->
                    put(entry.key, entry.value.networks)
                }
            }
            mappedHbList
        }
        return lazyMap
    }

    companion object {
        @JvmStatic
        fun getAppVersion(context: Context): String? = runCatching {
            val packageManager = context.packageManager

            return@runCatching packageManager.getPackageInfo(
                context.packageName,
                0
            )?.versionName
        }.getOrNull()
    }
}
