/*
 * Forwards callbacks from several ad network SDK listener interfaces, plus viewability events, to
 * one target held through a weak reference. Viewability callbacks cast that target to AdView2, and
 * SDK callbacks cast it to AdCallback, so one instance is expected to serve only one of these
 * roles. Every handler reads the reference afresh and does nothing once the target has been
 * collected, so an SDK holding this listener does not keep the target alive. The type field picks
 * between variants only in the no-argument and BaseAd callbacks that several SDK interfaces share.
 */
package adview

import android.view.View

import androidx.fragment.app.f0_2

import com.amazon.device.ads.DTBAdInterstitialListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.taurusx.tax.api.OnTaurusXInterstitialListener
import com.taurusx.tax.api.TaurusXAdError
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError

import io.bidmachine.x0_2

import app.dispatch.ViewabilityInfo

import tracking.ViewabilityState

import viewability.ViewabilityListener

import ads.bidding.AdCallback

import ads.errors.AdError2
import ads.errors.AdErrorCode

import mobvista.adapter.MobvistaErrorMapper

import vungle.VungleErrorMapper

import bigo.AdErrorMapper

import java.lang.ref.WeakReference

import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener

/**
 * Each handler casts with `as`, so a live target of the wrong type throws ClassCastException
 * rather than being skipped; only a collected (null) target is skipped.
 */
class AdListenerBridge(

    // Selects the per-SDK variant for callbacks that several listeners share.
    val type: Int,

    val callbackRef: WeakReference<*>
) : ViewabilityListener,
    NewInterstitialListener,
    PAGInterstitialAdInteractionListener,
    DTBAdInterstitialListener,
    OnTaurusXInterstitialListener,
    BannerAdListener,
    InterstitialAdListener,
    AdInteractionListener {

    /**
     * Builds the viewability form, with type 0 and an AdView2 target; with type 0, the BaseAd
     * callbacks take their non-5 branches.
     */
    constructor(adView: AdView2) : this(0, WeakReference(adView))

    override fun onViewabilityEvent(state: ViewabilityState) {
        (callbackRef.get() as AdView2?)?.onViewabilityEvent(state)
    }

    override fun onViewabilityDetail(state: ViewabilityState, info: ViewabilityInfo) {
        (callbackRef.get() as AdView2?)?.reportViewabilityDetail(state, info)
    }

    override fun onViewabilityShown() {
        (callbackRef.get() as AdView2?)?.onViewabilityShown()
    }

    override fun onViewabilityChanged(isVisible: Boolean) {
        (callbackRef.get() as AdView2?)?.onViewabilityChanged(isVisible)
    }

    override fun onAdClose(ids: MBridgeIds?, info: RewardInfo?) {
        (callbackRef.get() as AdCallback?)?.onClosed()
    }

    override fun onAdCloseWithNIReward(ids: MBridgeIds?, info: RewardInfo?) {
    }

    /**
     * Impression is reported before shown here, while onAdImpression() reports shown first, so a
     * target that depends on the order sees both sequences.
     */
    override fun onAdShow(ids: MBridgeIds?) {
        (callbackRef.get() as AdCallback?)?.let {
            it.onImpression()
            it.onShown()
        }
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        (callbackRef.get() as AdCallback?)?.onClicked()
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
    }

    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
        (callbackRef.get() as AdCallback?)?.onLoaded()
    }

    override fun onResourceLoadSuccess(ids: MBridgeIds?) {
    }

    /**
     * The SDK message, which may be null, goes to MobvistaErrorMapper to build the load error.
     */
    override fun onResourceLoadFail(ids: MBridgeIds?, message: String?) {
        (callbackRef.get() as AdCallback?)?.onLoadFailed(MobvistaErrorMapper.mapLoadError(message))
    }

    /**
     * A null message becomes an empty string, and it is passed along with the fixed first argument
     * 1 and the target.
     */
    override fun onShowFail(ids: MBridgeIds?, message: String?) {
        (callbackRef.get() as AdCallback?)?.let { f0_2.v(1, message.orEmpty(), it) }
    }

    override fun onAdClicked(view: View?) {
        (callbackRef.get() as AdCallback?)?.onClicked()
    }

    override fun onAdLeftApplication(view: View?) {
    }

    override fun onAdOpen(view: View?) {
    }

    override fun onAdClosed(view: View?) {
        (callbackRef.get() as AdCallback?)?.onClosed()
    }

    override fun onAdLoaded(view: View?) {
        (callbackRef.get() as AdCallback?)?.onLoaded()
    }

    override fun onAdFailed(view: View?) {
        // Returning early when the target is gone means the fixed OTHER error is never built for a
        // collected target.
        val callback = callbackRef.get() as AdCallback? ?: return
        val error = AdError2(AdErrorCode.OTHER,"Interstitial failed to load, no additional info given.")
        callback.onLoadFailed(error)
    }

    override fun onImpressionFired(view: View?) {
        (callbackRef.get() as AdCallback?)?.let {
            it.onImpression()
            it.onShown()
        }
    }

    override fun onAdImpression() {
        (callbackRef.get() as AdCallback?)?.let {
            it.onShown()
            it.onImpression()
        }
    }

    override fun onAdShowed() {
        (callbackRef.get() as AdCallback?)?.onShown()
    }

    override fun onAdDismissed() {
        (callbackRef.get() as AdCallback?)?.onClosed()
    }

    override fun onAdShowFailed(taurusXAdError: TaurusXAdError?) {
        // Nothing is reported when the SDK passes a null error or when the mapping step yields
        // null, so in those cases the target gets no show failure.
        taurusXAdError?.let { x0_2.X(it) }?.let { event -> (callbackRef.get() as AdCallback?)?.let { f0_2.v(event.reason, event.message, it) } }
    }

    /**
     * A null SDK error still produces a load failure, with code OTHER and no message.
     */
    override fun onAdFailedToLoad(taurusXAdError: TaurusXAdError?) {
        (callbackRef.get() as AdCallback?)?.onLoadFailed(taurusXAdError?.let { x0_2.W(it) } ?: AdError2(AdErrorCode.OTHER, null))
    }

    override fun onAdLoaded() {
        (callbackRef.get() as AdCallback?)?.onLoaded()
    }

    override fun onAdOpened() {
    }

    override fun onAdShown() {
        (callbackRef.get() as AdCallback?)?.onShown()
    }

    override fun onAdStart(ad: BaseAd) {
    }

    override fun onAdEnd(ad: BaseAd) {
        // With type 5, only close is reported. Any other type reports a reward first and then
        // close, so a type-0 bridge reports onRewarded at every BaseAd end while its target is
        // alive.
        if (type == 5) {
            (callbackRef.get() as AdCallback?)?.onClosed()
        }
        else {
            (callbackRef.get() as AdCallback?)?.onRewarded()
            (callbackRef.get() as AdCallback?)?.onClosed()
        }
    }

    override fun onAdClicked(ad: BaseAd) {
        (callbackRef.get() as AdCallback?)?.onClicked()
    }

    override fun onAdLeftApplication(ad: BaseAd) {
    }

    override fun onAdFailedToLoad(ad: BaseAd, error: VungleError) {
        (callbackRef.get() as AdCallback?)?.onLoadFailed(VungleErrorMapper.mapLoadError(error))
    }

    override fun onAdFailedToPlay(ad: BaseAd, error: VungleError) {
        // The reason and message from mapShowError are passed on together with the target, and the
        // mapped event is used without a null check.
        VungleErrorMapper.mapShowError(error).let { event -> (callbackRef.get() as AdCallback?)?.let { f0_2.v(event.reason, event.message, it) } }
    }

    override fun onAdLoaded(ad: BaseAd) {
        (callbackRef.get() as AdCallback?)?.onLoaded()
    }

    override fun onAdImpression(ad: BaseAd) {
        // Type 5 reports only shown; every other type reports shown and then impression, the
        // reverse of the MBridge and impression-fired order.
        if (type == 5) {
            (callbackRef.get() as AdCallback?)?.onShown()
        }
        else {
            (callbackRef.get() as AdCallback?)?.let {
                it.onShown()
                it.onImpression()
            }
        }
    }

    override fun onAdError(error: AdError) {
        AdErrorMapper.mapError(error).let { event -> (callbackRef.get() as AdCallback?)?.let { f0_2.v(event.reason, event.message, it) } }
    }

    /**
     * All three branches report a click, so for this callback the outcome is the same for every
     * type.
     */
    override fun onAdClicked() {
        if (type == 2) {
            (callbackRef.get() as AdCallback?)?.onClicked()
        }
        else if (type == 4) {
            (callbackRef.get() as AdCallback?)?.onClicked()
        }
        else {
            (callbackRef.get() as AdCallback?)?.onClicked()
        }
    }

    /**
     * Both branches report close, so type does not change the outcome here.
     */
    override fun onAdClosed() {
        if (type == 4) {
            (callbackRef.get() as AdCallback?)?.onClosed()
        }
        else {
            (callbackRef.get() as AdCallback?)?.onClosed()
        }
    }
}
