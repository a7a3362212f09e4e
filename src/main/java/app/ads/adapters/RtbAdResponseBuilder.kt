/*
 * Builds an ad response for the RTB ad network and can save a remote image as a PNG file in the
 * app cache. createAdResponse first makes an RtbBidRequestProcessor, which fills and enriches the
 * outgoing bid request, and passes it to c_2.o together with an RtbContextFactory pointed at the
 * payload's server URL. It then turns the reply into an RtbContext, setting an error or copying
 * bid, price, expiry, markup and rendering data onto it. The same processor instance later
 * supplies the auction parameters for each bid, so its filler is shared between the request and
 * the response.
 */
package app.ads.adapters

import ad.selection.AdSession
import aderrors.AdError
import aderrors.AdErrorCode
import adnetwork.AdNetworkTag
import admanager.AdManagerRef
import ads.banner.AdType
import ads2.IapOfferProduct
import ads3.AppServices
import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import androidx.media3.common.audio.d_2
import app.image.CachePolicy
import app.image.ImageExtras
import app.image.ImageRequest
import app.imageloader.ImageLoaders
import app.imageloader.toBitmap
import app.rtb.RtbContext
import app.rtb.RtbContextFactory
import com.moloco.sdk.internal.bidtoken.c_2
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import display.AdSize
import java.io.File
import java.io.FileOutputStream
import zalnonor.RtbConfig

/**
 * Calls the RTB ad network to get a bid response.
 */
class RtbAdResponseBuilder(
    zalnoNorFetcher: c_2,
    private val appServices: AppServices
) : AdManagerRef(
    zalnoNorFetcher,
    appServices
) {

    /**
     * The processor sends this value in the request as the custom encoding flag, and the markup is
     * Base64-decoded only when it equals 1, so with 1 every returned adm is decoded.
     */
    private val encodingFlag = 1

    /**
     * Returns an RtbContext that carries either an error or the bid data, and throws
     * IllegalStateException before any request when the payload has no server URL.
     */
    @Suppress("LongParameterList")
    override fun createAdResponse(
        context: Context,
        adType: AdType,
        adNetworkName: String,
        adapterPayload: CyneTraPayload,
        adSize: AdSize,
        rtbAdAdapterId: String,
        adAdapterFactoryImplementation: AdNetworkTag,
        rtbConfig: RtbConfig,
        adSession: AdSession?,
    ): RtbContext {

        // Offer products are attached only to AUTO_NEWS requests, and every other ad type sends an
        // empty list, so no offers are added.
        val autoNewsIapOfferProducts =
            if (adType == AdType.AUTO_NEWS) {
                appServices.iapService.offerState.products
            } else {
                emptyList<IapOfferProduct>()
            }
        // The same processor is used by c_2.o to modify the request and later by the bid loop
        // through lazyControlFactory, so both use one filler instance.
        val zalnoNorFiller =
            RtbBidRequestProcessor(
                context = context,
                adType = adType,
                adapterPayload = adapterPayload,
                rtbParameterProvider = rtbConfig,
                rtbAdAdapterId = rtbAdAdapterId,
                adAdapterFactoryImpls = adAdapterFactoryImplementation,
                creativeSize = adSize,
                admEncodingFlag = encodingFlag,
                autoNewsIapOfferProducts = autoNewsIapOfferProducts
            )

        val rtbBid =
            c_2.o(
                RtbContextFactory(
                    null,
                    context
                ).apply {
                    (adapterPayload.serverUrl ?: "").let {
                        // A null server URL becomes an empty string and fails this check in the
                        // same way as an empty URL.
                        check(it.isNotEmpty()) {
                            "Explicitly specified " +
                                "server URL is not valid. ServerUrl: $it."
                        }
                        baseUrl = it
                    }
                },
                zalnoNorFiller,
                adapterPayload,
                adSession?.configTimeout
            )

        // Errors are checked in order: the error returned with the response, then an empty bidders
        // list, then no seatbid, and finally no bids, which alone is reported as NO_FILL.
        return RtbContext().apply {
            // Copy creative information from the RTB response.
            rtbBid.error?.let {
                // An assignment inside let gives Unit, which is not null, so the elvis branch runs
                // only when the response has no error.
                error = it
            } ?: adapterPayload.bidders.let {
                if (it == null || it.isEmpty()) {
                    error = AdError(AdErrorCode.SDK_INVALID_REQUEST, "Missing RTB bidders list.")
                } else {
                    rtbBid.body?.seatBid.let seat@ {
                        if (it == null || it.isEmpty()) {
                            error = AdError(
                                AdErrorCode.SDK_INVALID_REQUEST,
                                "Missing seatbid in RTB response."
                            )
                        } else {
                            it.first().bid.let bid@ { bids ->
                                if (bids == null || bids.isEmpty()) {
                                    error = AdError(
                                        AdErrorCode.NO_FILL,
                                        "Missing bid in RTB seatBid response."
                                    )
                                } else {
                                    // Each bid overwrites the same fields, so with several bids
                                    // the context keeps the values of the last one.
                                    bids.forEach { bidResponse ->
                                        bidParams =
                                            zalnoNorFiller.lazyControlFactory
                                                .value.buildAuctionParams(
                                                    creative = mapOf(),
                                                    bidResponse = bidResponse,
                                                    bidId = bidResponse.id
                                                ).apply {
                                                    put(
                                                        "creativeId",
                                                        bidResponse.crId
                                                    )
                                                    put(
                                                        "campaignId",
                                                        bidResponse.cId
                                                    )
                                                }

                                        // The first bidder in the payload's map is always used,
                                        // whichever bid is being handled.
                                        bidder = adapterPayload.bidders?.values?.first()
                                        bidder.rendererIds = d_2.I(rtbAdAdapterId)

                                        adAdapterId = rtbAdAdapterId
                                        price = bidResponse.price
                                        networkName = "Outfit7"
                                        networkId = ""
                                        // For example, a null hbValidPeriodSeconds falls back to 5
                                        // * 60 = 300 seconds, so the expiry is now plus 300000 ms,
                                        // and a value of 60 gives now plus 60000 ms.
                                        expiresAt = System.currentTimeMillis() + (
                                            adapterPayload
                                                .hbValidPeriodSeconds
                                                ?: (5 * 60)
                                            ) * 1000
                                        // Only the first seatbid is stored, and the winning-bid
                                        // fields below are read from it.
                                        seatBid = it.firstOrNull()

                                        // Map plus lets the right side win on duplicate keys, so
                                        // {a=1} merged with {a=2, b=3} gives {a=2, b=3}, and the
                                        // response's rendering control overrides the bidder's.
                                        bidResponse.ext?.renderingControl.apply {
                                            if (!isNullOrEmpty()) {
                                                bidder.interstitialRenderingControlMap.toString()
                                                bidder = bidder.copy(
                                                    interstitialRenderingControlMap =
                                                    (bidder.interstitialRenderingControlMap ?: mapOf()) +
                                                        (bidResponse.ext?.renderingControl ?: mapOf())
                                                )
                                                bidder.interstitialRenderingControlMap.toString()
                                            }
                                        }
                                        bidResponse.exp?.apply {
                                            // The expiration is stored as a Long, so any
                                            // fractional part of exp is lost.
                                            expiration = this.toLong()
                                        }
                                        bidResponse.adm?.apply {
                                            // Base64.decode throws IllegalArgumentException on
                                            // input that is not valid Base64, and that exception
                                            // would end the whole response build.
                                            if (zalnoNorFiller.admEncodingFlag == 1) {
                                                val cachedImage =
                                                    this.let { encodedAdm ->
                                                        val decodedByte =
                                                            Base64.decode(
                                                                encodedAdm,
                                                                Base64.DEFAULT
                                                            )
                                                        String(decodedByte, Charsets.UTF_8)
                                                    }
                                                adm = cachedImage
                                            } else {
                                                adm = this
                                            }
                                        }
                                        adapterPayload.isOmEnabled.let {
                                            // omEnabled is only ever set to true here, so a false
                                            // or null flag leaves the context's own value
                                            // unchanged.
                                            if (it == true) {
                                                omEnabled = true
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // These lines also run after the error branches, where seatBid may be null, and then
            // both IDs become null.
            creativeId = seatBid?.winningBid?.crId
            campaignId = seatBid?.winningBid?.cId

            // The DSP type from the winning bid's markup is copied into its prebid extension only
            // when it is present, so a missing type leaves the prebid type unchanged.
            val type = seatBid?.winningBid?.admDsp?.type
            if (type != null) {
                seatBid?.winningBid?.ext?.prebid?.type = type
            }
        }

    }

    /**
     * Cache image and return file path.
     */
    suspend fun Context.cacheImage(url: String): String? {
        // Returns the absolute path of the saved PNG, or null when the loader gives back no image.
        val requestParams = ImageRequest.Builder(this).apply {
            data = url.replace(
                "http://",
                "https://"
            )
            extras().set(ImageExtras.allowHardware, false)
            // With caching disabled, each call fetches the image again.
            cachePolicy = CachePolicy.DISABLED
        }.build()

        return ImageLoaders.get(this).execute(
            requestParams
        )
            .image?.toBitmap()
            ?.let { bitmap ->
                File(cacheDir, url.substringAfterLast("/")).apply {
                    // The file name is the text after the last "/" in the URL, so two URLs that
                    // end the same way write to the same file and the later call overwrites it.
                    FileOutputStream(this).use { out ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    }
                }.absolutePath
            }
    }

}
