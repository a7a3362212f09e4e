/*
 * Loads and shows Verve interstitials through HyBid. loadAd prepares a HyBidInterstitialAd from
 * the rendered creative, gives it a weakly referenced listener, and keeps both the ad and the
 * callback in fields. show plays the ad only once HyBid reports it ready, and before that it
 * copies the loaded ad model into HyBid's ad cache under its session id.
 */
package adnetwork.verve

import ads.adapter2.AdAdapter
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.RenderedAd
import androidx.fragment.app.f0_2
import android.app.Activity
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.pubnative.lite.sdk.HyBid
import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd
import net.pubnative.lite.sdk.models.Ad
import java.lang.ref.WeakReference

class VerveInterstitialAdapter internal constructor(placements: Map<*, *>) : AdLoader, AdShower,
    AdAdapter {

    private val placements: Lazy<VervePlacements> = lazy { VervePlacements.fromMap(placements) }
    private val reusable = true
    private val network: CreativeApi = VerveAdapterUtils.verveNetwork

    private var interstitialAd: HyBidInterstitialAd? = null
    private var listener: AdCallback? = null

    override fun initialize(
        activity: Activity,
        legislation: LegislationData,
        callback: (Any?) -> Any?,
        jurisdictionCallback: (Any?) -> Any?,
    ) {
        VerveAdapterUtils.initSdk(activity, placements.value, callback, jurisdictionCallback)
    }

    /**
     * Only checks, on the default dispatcher, whether HyBid is initialized; nothing is loaded.
     */
    suspend fun preload(activity: Activity?) = withContext(Dispatchers.Default) {
        HyBid.isInitialized()
    }

    fun isReusable(): Boolean = reusable

    /**
     * After destroy the field is null, so show takes its "ad is null" path.
     */
    override fun destroy() {
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override suspend fun loadAd(activity: Activity, adCallback: AdCallback, preparedAd: AdLoadParams) {

        // A parameter that is not a RenderedAd gives a null creative, which is still passed to
        // prepareAd.
        val html: String? = (preparedAd as? RenderedAd)?.creative

        listener = adCallback
        val interstitialAdResponse = HyBidInterstitialAd(activity, InterstitialAdListener(WeakReference(adCallback)))
        interstitialAdResponse.prepareAd(html)
        interstitialAd = interstitialAdResponse
    }

    override fun getCreativeApi() = network

    override fun show(activity: Activity) {
        val interstitialAdResponse = interstitialAd
        if (interstitialAdResponse != null && interstitialAdResponse.isReady) {
            // Caching is best effort: a missing model or session id skips it, any exception is
            // reported as non-fatal, and the ad is shown in every case.
            run storeAd@{
                try {
                    // read the private mAd field of the loaded ad
                    val adField = HyBidInterstitialAd::class.java.getDeclaredField("mAd")
                    adField.isAccessible = true
                    val ad = adField.get(interstitialAdResponse) as? Ad ?: return@storeAd
                    val sessionId = ad.getSessionId() ?: return@storeAd
                    // store the ad in HyBid's AdCache under its session id
                    HyBid.getAdCache()?.put(sessionId, ad)
                } catch (t: Throwable) {
                    FelisErrorReporting.reportNonFatalError(t)
                }
            }
            // onShown fires before HyBid's show call.
            listener?.onShown()
            interstitialAdResponse.show()
        } else {
            // The ad is null or not yet ready: nothing is shown and the listener is passed to
            // f0_2.v with the message.
            listener?.let { f0_2.v(1, "ad is null", it) }
        }
    }
}
