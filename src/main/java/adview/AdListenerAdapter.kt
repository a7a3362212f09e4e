/*
 * Translates listener events from several ad SDKs into calls on one callback object held through a
 * weak reference. Each event reads the referent afresh and forwards to it, so once the referent
 * has been collected the event is silently dropped. The variant number only changes a few
 * mappings, such as whether an impression also fires onImpression or whether an ended ad also
 * counts as rewarded.
 */
package adview

import android.content.Context
import android.view.View
import ads.bidding.AdCallback
import ads.bigo.BigoInterstitialAd
import com.amazon.device.ads.DTBAdBannerListener
import com.amazon.device.ads.a_2
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.taurusx.tax.api.OnTaurusXBannerListener
import com.taurusx.tax.api.OnTaurusXInterstitialListener
import com.taurusx.tax.api.TaurusXAdError
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError
import ads.errors.AdError2
import ads.errors.AdErrorCode
import androidx.fragment.app.f0_2
import ads.mintegral.adapter.AdEventForwarder
import io.bidmachine.x0_2
import java.lang.ref.WeakReference
import bigo.AdErrorMapper
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.InterstitialAd
import vungle.VungleErrorMapper

/**
 * Most events cast the referent to AdCallback and the Bigo load events cast it to
 * BigoInterstitialAd, so a referent of another type makes that cast throw ClassCastException.
 */
class AdListenerAdapter(
    private val variant: Int,
    val reference: WeakReference<*>
) : OnUserEarnedRewardListener, DTBAdBannerListener, OnTaurusXInterstitialListener, OnTaurusXBannerListener, InterstitialAdListener, AdLoadListener<InterstitialAd> {
    /**
     * Wraps an AdView2 with variant 0, so every variant-dependent method takes its else branch.
     */
    constructor(adView: AdView2) : this(0, WeakReference(adView))

    /**
     * Wraps a Context with variant 7, which also takes the else branches.
     */
    constructor(context: Context) : this(7, WeakReference(context))

    override fun onAdClicked(view: View?) {
        (reference.get() as AdCallback?)?.onClicked()
    }

    override fun onAdClosed(view: View?) {
        (reference.get() as AdCallback?)?.onClosed()
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        (reference.get() as AdCallback?)?.onRewarded()
    }

    override fun onAdError(view: View?) {
        a_2.a(this, view)
    }

    /**
     * The banner SDK supplies no detail here, so this failure is always reported as OTHER with a
     * fixed message.
     */
    override fun onAdFailed(view: View?) {
        (reference.get() as AdCallback?)?.onLoadFailed(AdError2(AdErrorCode.OTHER, "Banner failed to load, no additional info given."))
    }

    override fun onAdOpen(view: View?) {
    }

    /**
     * Banner impressions call onImpression before onShown; the variant 3 and 5 impression paths
     * call onShown first.
     */
    override fun onImpressionFired(view: View?) {
        (reference.get() as AdCallback?)?.apply {
            onImpression()
            onShown()
        }
    }

    override fun onAdLeftApplication(view: View?) {
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, vungleError: VungleError) {
        when (variant) {
            5 -> (reference.get() as AdCallback?)?.onLoadFailed(VungleErrorMapper.mapLoadError(vungleError))
            else -> (reference.get() as AdCallback?)?.onLoadFailed(VungleErrorMapper.mapLoadError(vungleError))
        }
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        when (variant) {
            5 -> (reference.get() as AdCallback?)?.onLoaded()
            else -> (reference.get() as AdCallback?)?.onLoaded()
        }
    }

    override fun onAdStart(baseAd: BaseAd) {
        when (variant) {
            5 -> {
            }
            else -> {
            }
        }
    }

    override fun onAdImpression(baseAd: BaseAd) {
        // Only variant 5 also fires onImpression; every other variant reports the impression as
        // onShown alone.
        when (variant) {
            5 -> (reference.get() as AdCallback?)?.apply {
                onShown()
                onImpression()
            }
            else -> (reference.get() as AdCallback?)?.onShown()
        }
    }

    override fun onAdEnd(baseAd: BaseAd) {
        // Outside variant 5, reaching the end of the ad counts as earning the reward, so
        // onRewarded fires before onClosed; variant 5 only closes.
        when (variant) {
            5 -> (reference.get() as AdCallback?)?.onClosed()
            else -> {
                (reference.get() as AdCallback?)?.onRewarded()
                (reference.get() as AdCallback?)?.onClosed()
            }
        }
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, vungleError: VungleError) {
        when (variant) {
            // The mapped show error's reason and message are passed to f0_2.v together with the
            // callback; nothing is sent once the referent is gone.
            5 -> VungleErrorMapper.mapShowError(vungleError).let { event -> (reference.get() as AdCallback?)?.let { f0_2.v(event.reason, event.message, it) } }
            else -> VungleErrorMapper.mapShowError(vungleError).let { event -> (reference.get() as AdCallback?)?.let { f0_2.v(event.reason, event.message, it) } }
        }
    }

    override fun onAdClicked(baseAd: BaseAd) {
        when (variant) {
            5 -> (reference.get() as AdCallback?)?.onClicked()
            else -> (reference.get() as AdCallback?)?.onClicked()
        }
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        when (variant) {
            5 -> {
            }
            else -> {
            }
        }
    }

    /**
     * A null error is reported as OTHER.
     */
    override fun onAdFailedToLoad(taurusXAdError: TaurusXAdError?) {
        when (variant) {
            3 -> (reference.get() as AdCallback?)?.onLoadFailed(taurusXAdError?.let { x0_2.W(it) } ?: AdError2(AdErrorCode.OTHER, null))
            else -> (reference.get() as AdCallback?)?.onLoadFailed(taurusXAdError?.let { x0_2.W(it) } ?: AdError2(AdErrorCode.OTHER, null))
        }
    }

    override fun onAdShowFailed(taurusXAdError: TaurusXAdError?) {
        // Unlike load failures, a null show error is dropped rather than reported.
        taurusXAdError?.let { x0_2.X(it) }?.let { event -> (reference.get() as AdCallback?)?.let { f0_2.v(event.reason, event.message, it) } }
    }

    override fun onAdLoaded() {
        when (variant) {
            3 -> (reference.get() as AdCallback?)?.onLoaded()
            else -> (reference.get() as AdCallback?)?.onLoaded()
        }
    }

    override fun onAdClicked() {
        when (variant) {
            3 -> (reference.get() as AdCallback?)?.onClicked()
            else -> (reference.get() as AdCallback?)?.onClicked()
        }
    }

    override fun onAdShown() {
        when (variant) {
            // Variant 3 fires onImpression as well as onShown; other variants fire only onShown.
            3 -> (reference.get() as AdCallback?)?.apply {
                onShown()
                onImpression()
            }
            else -> (reference.get() as AdCallback?)?.onShown()
        }
    }

    override fun onAdClosed() {
        when (variant) {
            3 -> (reference.get() as AdCallback?)?.onClosed()
            else -> (reference.get() as AdCallback?)?.onClosed()
        }
    }

    override fun onAdLoaded(intersitialAd: InterstitialAd) {
        // If the BigoInterstitialAd has been collected, the loaded ad is neither stored nor
        // reported.
        val bigoInterstitialAd = reference.get() as BigoInterstitialAd?
        if (bigoInterstitialAd != null) {
            // The interaction listener holds the ad's callback weakly, so later show events can
            // reach it without keeping it alive.
            intersitialAd.setAdInteractionListener(AdEventForwarder(7, WeakReference((reference.get() as BigoInterstitialAd?)?.callback)))
            bigoInterstitialAd.interstitialAd = intersitialAd
        }
        // onLoaded fires only after interstitialAd has been assigned, so the callback can already
        // use it.
        bigoInterstitialAd?.callback?.onLoaded()
    }

    override fun onError(adError: AdError) {
        // Bigo errors are converted by AdErrorMapper and reach the callback only if both the
        // referent and its callback still exist.
        val bigoInterstitialAd = reference.get() as BigoInterstitialAd?
        bigoInterstitialAd?.callback?.onLoadFailed(AdErrorMapper.map(adError))
    }

    override fun onAdLoaded(view: View?) {
        (reference.get() as AdCallback?)?.onLoaded()
    }
}
