/*
 * Changes an outgoing RTB bid request after a shared filler has populated it. enrichRequest runs
 * the lazily made filler, casts the request to ZalnoNor, and merges a per-impression extension
 * that holds the ad-unit format, a version string and the encoding flag. It then moves any
 * existing map under the hb key to the dsp key, adding IAP offers for AUTO_NEWS. The same lazy
 * filler is later read by RtbAdResponseBuilder to build auction parameters, so both steps share
 * one instance.
 */
package app.ads.adapters

import adnetwork.AdNetworkTag
import admanager.AdManagerRef
import ads.banner.AdType
import ads2.IapOfferProduct
import android.content.Context
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.ZalnoNor
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import display.AdSize
import zalnonor.RtbConfig
import zalnonor.ZalnoNorModifier

/**
 * Enriches the RTB request based on given parameters.
 */
internal class RtbBidRequestProcessor(
    private val context: Context,
    private val adType: AdType,
    private val adapterPayload: CyneTraPayload,
    private val rtbParameterProvider: RtbConfig,
    private val rtbAdAdapterId: String,
    private val adAdapterFactoryImpls: AdNetworkTag,
    private val creativeSize: AdSize,
    val admEncodingFlag: Int,
    private val autoNewsIapOfferProducts: List<IapOfferProduct> = emptyList(),
) : ZalnoNorModifier {

    private val customEncodingKey = "customencoding"
    private val newsFormat = "NEWS"
    private val gridFormat = "GRID"
    private val dreamBubbleFormat = "DREAMBUBBLE"

    private val dspKey = "o7dsp"
    private val offersKey = "offers"
    private val iapIdKey = "iapId"
    private val formattedPriceKey = "formattedPrice"

    private val hbKey = "o7hb"

    private val adunitKey = "adunit"
    private val cpvKey = "cpv"
    private val sdkVersion = "1.0"

    /**
     * The filler is built on first access only, so the request enrichment and the later
     * auction-parameter building use the same object.
     */
    val lazyControlFactory =
        lazy {
            ZalnoNorFillerFactory.createZalnoNorFiller(
                context,
                adapterPayload,
                rtbParameterProvider,
                adAdapterFactoryImpls,
                rtbAdAdapterId,
                adType,
                creativeSize
            )
        }

    @Throws(InterruptedException::class)
    override fun enrichRequest(adManager: AdManagerRef, timeout: Long?): AdManagerRef {
        // The filler runs first, so the cast below sees the filled request. A request that is not
        // an ZalnoNor throws ClassCastException.
        lazyControlFactory.value.fillRequest(adManager, timeout)
        val request = adManager.request as ZalnoNor

        // For example, AUTO_NEWS gives {adunit=NEWS, cpv=1.0, customencoding=1}, because its null
        // adunit from the second map is filtered out, REWARDED gives {adunit=REWARDED, cpv=1.0,
        // customencoding=1}, and DREAM_BUBBLE gives adunit DREAMBUBBLE.
        request.impressions = request.impressions.onEach { impression ->
            impression.mergeExtWith(
                mapOf(
                    dspKey to (
                        (
                            when (adType) {
                                AdType.AUTO_NEWS -> mapOf(adunitKey to newsFormat)
                                AdType.DREAM_BUBBLE -> mapOf(adunitKey to dreamBubbleFormat)
                                AdType.IN_GAME_MATCH -> mapOf(adunitKey to gridFormat)
                                else -> emptyMap()
                            }
                            ) +
                            mapOf(
                                cpvKey to sdkVersion,
                                customEncodingKey to admEncodingFlag,
                                adunitKey to when (adType) {
                                    AdType.REWARDED -> "REWARDED"
                                    AdType.INTERSTITIAL -> "INTERSTITIAL"
                                    AdType.BANNER -> "BANNER"
                                    else -> null
                                }
                            ).filterValues { it != null }
                        )
                )
            )
        }

        // An existing hb entry is reused only if it is a MutableMap, and anything else is replaced
        // by a new empty map, so its old contents are dropped.
        val ext = request.extension
        val hb = ext?.get(hbKey)
        @Suppress("UNCHECKED_CAST")
        val dspExt: MutableMap<String, Any> =
            (hb as? MutableMap<String, Any>) ?: mutableMapOf()

        // Update ext metadata with offers content
        if (adType == AdType.AUTO_NEWS) {
            // With no products, the offers key is left out instead of being set to an empty list.
            if (autoNewsIapOfferProducts.isNotEmpty()) {
                val offers = autoNewsIapOfferProducts.map { offer ->
                    mapOf(
                        iapIdKey to offer.iapId,
                        formattedPriceKey to offer.formattedPrice
                    )
                }
                dspExt[offersKey] = offers
            }
        }


        // Creating the map here ensures the put below is not skipped when the request had no
        // extension.
        if (request.extension.isNullOrEmpty()) {
            request.extension = mutableMapOf()
        }
        // The hb contents, plus any offers, end up under the dsp key, and the hb key itself is
        // removed from the extension.
        request.extension?.apply {
            put(dspKey, dspExt)
            remove(hbKey)
        }
        // The request is changed in place, and the same manager object is returned.
        return adManager
    }

}
