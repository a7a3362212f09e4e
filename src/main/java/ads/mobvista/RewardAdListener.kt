/*
 * Routes events from several ad SDKs (Mintegral reward video and interstitial, Pangle, Google,
 * TaurusX, Vungle, Bigo) through one listener to a target held by a weak reference, so the
 * listener does not keep that target alive. Most callbacks cast the referent to AdCallback, while
 * Bigo load callbacks cast it to BigoBannerAd for type 7 or BigoRewardedAd for any other type, so
 * the caller must pass the kind the callbacks will cast to. Once the referent is collected, each
 * event is dropped without effect. MobvistaHbRewardedAdapter builds it with type 0.
 */
package ads.mobvista

import ads.bidding.AdCallback
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.bigo.BigoBannerAd
import ads.bigo.BigoRewardedAd
import ads.mintegral.adapter.AdEventForwarder
import androidx.fragment.app.f0_2
import bigo.AdErrorMapper
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import com.taurusx.tax.api.OnTaurusXBannerListener
import com.taurusx.tax.api.TaurusXAdError
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError
import io.bidmachine.x0_2
import mobvista.adapter.MobvistaErrorMapper
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.RewardVideoAd
import java.lang.ref.WeakReference
import vungle.VungleErrorMapper

/**
 * The type value only changes behaviour where a when branches differ: 0 for Mintegral show,
 * impression order and reward, and 7 for Bigo banner versus rewarded. Elsewhere it has no effect.
 */
class RewardAdListener(
    private val type: Int,
    private val callbackRef: WeakReference<*>
) : RewardVideoListener, NewInterstitialListener,
    OnUserEarnedRewardListener, PAGRewardedAdInteractionListener,
    OnTaurusXBannerListener, InterstitialAdListener,
    AdLoadListener<Ad> {

    // --- Mintegral RewardVideoListener / NewInterstitialListener ---

    override fun onLoadSuccess(ids: MBridgeIds?) = Unit

    /**
     * Type 0 reports reason 1 with the raw message, a null message becoming empty. Other types
     * first map the message through MobvistaErrorMapper.mapShowError and pass its reason and
     * message.
     */
    override fun onShowFail(ids: MBridgeIds?, msg: String?) {
        when (type) {
            0 -> (callbackRef.get() as AdCallback?)?.let { f0_2.v(1, msg.orEmpty(), it) }
            else -> (callbackRef.get() as AdCallback?)?.let { callback ->
                MobvistaErrorMapper.mapShowError(msg ?: "").let { f0_2.v(it.reason, it.message, callback) }
            }
        }
    }

    /**
     * The target is read from the weak reference once and both calls go to that same object.
     */
    override fun onAdShow(ids: MBridgeIds?) {
        when (type) {
            // Type 0 reports impression then shown, while other types report only shown. onAdShown reports them in
            // the opposite order.
            0 -> (callbackRef.get() as AdCallback?)?.let {
                it.onImpression()
                it.onShown()
            }
            else -> (callbackRef.get() as AdCallback?)?.let {
                it.onShown()
            }
        }
    }

    /**
     * Both branches call onClosed, so the type has no effect here and the reward info is not used.
     */
    override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
        when (type) {
            0 -> (callbackRef.get() as AdCallback?)?.let { it.onClosed() }
            else -> (callbackRef.get() as AdCallback?)?.let { it.onClosed() }
        }
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
        when (type) {
            // Only type 0 forwards video completion as the reward.
            0 -> (callbackRef.get() as AdCallback?)?.let { it.onRewarded() }
            else -> Unit
        }
    }

    override fun onVideoAdClicked(ids: MBridgeIds?) {
        (callbackRef.get() as AdCallback?)?.let { it.onClicked() }
    }

    /**
     * This and onVideoLoadSuccess both call onLoaded, so a target that gets both events sees
     * onLoaded twice.
     */
    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
        (callbackRef.get() as AdCallback?)?.let { it.onLoaded() }
    }

    /**
     * Load is reported from onVideoLoadSuccess and onLoadCampaignSuccess, not from this callback.
     */
    override fun onResourceLoadSuccess(ids: MBridgeIds?) = Unit

    /**
     * Both branches are identical, so every type reports the load here.
     */
    override fun onVideoLoadSuccess(ids: MBridgeIds?) {
        when (type) {
            0 -> (callbackRef.get() as AdCallback?)?.let { it.onLoaded() }
            else -> (callbackRef.get() as AdCallback?)?.let { it.onLoaded() }
        }
    }

    /**
     * A null message is passed unchanged to mapLoadError.
     */
    override fun onVideoLoadFail(ids: MBridgeIds?, msg: String?) {
        (callbackRef.get() as AdCallback?)?.let { it.onLoadFailed(MobvistaErrorMapper.mapLoadError(msg)) }
    }

    override fun onResourceLoadFail(ids: MBridgeIds?, msg: String) {
        (callbackRef.get() as AdCallback?)?.let { it.onLoadFailed(MobvistaErrorMapper.mapLoadError(msg)) }
    }

    // --- Pangle PAGRewardedAdInteractionListener ---

    override fun onAdShowed() {
        (callbackRef.get() as AdCallback?)?.let { it.onShown() }
    }

    /**
     * Both branches call onClicked, so type 3 behaves like any other type.
     */
    override fun onAdClicked() {
        when (type) {
            3 -> (callbackRef.get() as AdCallback?)?.let { it.onClicked() }
            else -> (callbackRef.get() as AdCallback?)?.let { it.onClicked() }
        }
    }

    override fun onAdDismissed() {
        (callbackRef.get() as AdCallback?)?.let { it.onClosed() }
    }

    /**
     * The Pangle reward item is not read, so any earned reward reports onRewarded with no amount.
     */
    override fun onUserEarnedReward(item: PAGRewardItem?) {
        (callbackRef.get() as AdCallback?)?.let { it.onRewarded() }
    }

    /**
     * Reward failures are not forwarded.
     */
    override fun onUserEarnedRewardFail(code: Int, msg: String?) = Unit

    // --- Google OnUserEarnedRewardListener ---

    override fun onUserEarnedReward(item: RewardItem) {
        // Both branches call onRewarded, so type 2 behaves like any other type.
        when (type) {
            2 -> (callbackRef.get() as AdCallback?)?.let { it.onRewarded() }
            else -> (callbackRef.get() as AdCallback?)?.let { it.onRewarded() }
        }
    }

    // --- TaurusX OnTaurusXBannerListener ---

    override fun onAdLoaded() {
        (callbackRef.get() as AdCallback?)?.let { it.onLoaded() }
    }

    /**
     * Shown is reported before impression here, the reverse of type 0 in onAdShow.
     */
    override fun onAdShown() {
        (callbackRef.get() as AdCallback?)?.let {
            it.onShown()
            it.onImpression()
        }
    }

    override fun onAdClosed() {
        (callbackRef.get() as AdCallback?)?.let { it.onClosed() }
    }

    // --- Mintegral NewInterstitialListener ---

    override fun onAdClicked(ids: MBridgeIds?) {
        (callbackRef.get() as AdCallback?)?.let { it.onClicked() }
    }

    /**
     * End card display is not forwarded.
     */
    override fun onEndcardShow(ids: MBridgeIds?) = Unit

    // --- TaurusX OnTaurusXBannerListener ---

    override fun onAdFailedToLoad(error: TaurusXAdError?) {
        (callbackRef.get() as AdCallback?)?.let {
            // A null TaurusX error is reported as OTHER.
            it.onLoadFailed(error?.let { err -> x0_2.W(err) } ?: AdError2(AdErrorCode.OTHER, null))
        }
    }

    // --- Vungle InterstitialAdListener ---

    override fun onAdStart(baseAd: BaseAd) = Unit

    /**
     * Impression is reported as shown. onAdStart is ignored.
     */
    override fun onAdImpression(baseAd: BaseAd) {
        (callbackRef.get() as AdCallback?)?.let { it.onShown() }
    }

    /**
     * The end of a Vungle ad is reported as closed.
     */
    override fun onAdEnd(baseAd: BaseAd) {
        (callbackRef.get() as AdCallback?)?.let { it.onClosed() }
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        (callbackRef.get() as AdCallback?)?.let { it.onLoaded() }
    }

    override fun onAdClicked(baseAd: BaseAd) {
        (callbackRef.get() as AdCallback?)?.let { it.onClicked() }
    }

    /**
     * Vungle load errors go through VungleErrorMapper.mapLoadError, and the resulting error
     * becomes the load failure.
     */
    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        (callbackRef.get() as AdCallback?)?.let {
            it.onLoadFailed(VungleErrorMapper.mapLoadError(adError))
        }
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        (callbackRef.get() as AdCallback?)?.let {
            // Play failures are show failures, like Mintegral's. Load failures are load failures.
            VungleErrorMapper.mapShowError(adError).let { event -> f0_2.v(event.reason, event.message, it) }
        }
    }

    /**
     * Leaving the app is not forwarded.
     */
    override fun onAdLeftApplication(baseAd: BaseAd) = Unit

    // --- Bigo AdLoadListener<Ad> ---

    override fun onAdLoaded(ad: Ad) {
        // The Bigo ad is cast to BannerAd for type 7 and to RewardVideoAd otherwise, so the type
        // must match the kind of ad that was requested.
        when (type) {
            // Interaction events are forwarded by an AdEventForwarder with kind 5 that holds the
            // wrapper's callback weakly, so they reach the same callback as the load result.
            7 -> (ad as BannerAd).let { bannerAd ->
                (callbackRef.get() as BigoBannerAd?)?.let { wrapper ->
                    bannerAd.setAdInteractionListener(AdEventForwarder(5, WeakReference(wrapper.callback)))
                    // The ad is stored on the wrapper before the load is reported, so code reached from there
                    // already finds it there.
                    wrapper.bannerAd = bannerAd
                    wrapper.callback?.onLoaded()
                }
            }
            else -> (ad as RewardVideoAd).let { rewardVideoAd ->
                (callbackRef.get() as BigoRewardedAd?)?.let { wrapper ->
                    rewardVideoAd.setAdInteractionListener(
                        AdEventForwarder(6, WeakReference((callbackRef.get() as BigoRewardedAd?)?.callback))
                    )
                    // The forwarder with kind 6 is attached before the ad is stored and the load
                    // is reported, so events after onLoaded already have a listener.
                    wrapper.rewardedAd = rewardVideoAd
                    wrapper.callback?.onLoaded()
                }
            }
        }
    }

    /**
     * Bigo errors are mapped by AdErrorMapper and reported as load failures to the wrapper's
     * callback. Nothing is reported if the wrapper was collected or its callback is null.
     */
    override fun onError(error: AdError) {
        when (type) {
            7 -> (callbackRef.get() as BigoBannerAd?)?.callback?.onLoadFailed(AdErrorMapper.map(error))
            else -> (callbackRef.get() as BigoRewardedAd?)?.callback?.onLoadFailed(AdErrorMapper.map(error))
        }
    }

    // --- Mintegral NewInterstitialListener ---

    override fun onAdCloseWithNIReward(ids: MBridgeIds?, rewardInfo: RewardInfo?) = Unit
}
