/*
 * Turns the listener calls of the MBridge, Google reward, Pangle interstitial, Vungle banner and
 * Bigo SDKs into calls on one shared AdCallback. Each handler reads the weak reference again when
 * it runs, so events that arrive after the callback has been collected are dropped without error.
 * Load errors are mapped by an SDK-specific mapper and go to onLoadFailed. Show errors are mapped
 * the same way, but their reason and message are handed to f0_2.v together with the callback.
 */
package ads.mintegral.adapter

import ads.bidding.AdCallback
import androidx.fragment.app.f0_2
import bigo.AdErrorMapper
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleError
import mobvista.adapter.MobvistaErrorMapper
import vungle.VungleErrorMapper
import java.lang.ref.WeakReference
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.RewardAdInteractionListener

// Forwards events of several ad SDKs to one callback; adType picks the few differing reactions.
internal class AdEventForwarder(
    private val adType: Int,
    private val listenerRef: WeakReference<AdCallback>,
) : RewardVideoListener,
    OnUserEarnedRewardListener,
    PAGInterstitialAdInteractionListener,
    BannerAdListener,
    AdInteractionListener,
    RewardAdInteractionListener {

    /**
     * MBridge load success reports onLoaded here, while onVideoLoadSuccess below does nothing, so
     * one MBridge load yields one onLoaded.
     */
    override fun onLoadSuccess(ids: MBridgeIds?) {
        listenerRef.get()?.onLoaded()
    }

    override fun onVideoLoadSuccess(ids: MBridgeIds?) {
    }

    /**
     * The raw reason string goes through MobvistaErrorMapper.mapLoadError first, so the callback
     * only ever receives a mapped error.
     */
    override fun onVideoLoadFail(ids: MBridgeIds, reason: String) {
        val mapped = MobvistaErrorMapper.mapLoadError(reason)
        listenerRef.get()?.onLoadFailed(mapped)
    }

    override fun onAdShow(ids: MBridgeIds?) {
        listenerRef.get()?.onShown()
    }

    /**
     * A failure to show is not a load failure, so it is routed to f0_2.v rather than onLoadFailed;
     * nothing is sent if the callback is gone.
     */
    override fun onShowFail(ids: MBridgeIds?, reason: String) {
        val mapped = MobvistaErrorMapper.mapShowError(reason)
        listenerRef.get()?.let { f0_2.v(mapped.reason, mapped.message, it) }
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
    }

    override fun onVideoAdClicked(ids: MBridgeIds?) {
        listenerRef.get()?.onClicked()
    }

    /**
     * For MBridge, completing the video is what grants the reward; onAdClose below only reports
     * closing.
     */
    override fun onVideoComplete(ids: MBridgeIds?) {
        listenerRef.get()?.onRewarded()
    }

    override fun onAdClose(ids: MBridgeIds?, info: RewardInfo?) {
        listenerRef.get()?.onClosed()
    }

    override fun onUserEarnedReward(reward: RewardItem) {
        listenerRef.get()?.onRewarded()
    }

    override fun onAdShowed() {
        listenerRef.get()?.onShown()
    }

    /**
     * Sends onRewarded before onClosed. The reference is read separately for each call, so if it
     * is cleared in between, only the first call is delivered.
     */
    override fun onAdDismissed() {
        listenerRef.get()?.onRewarded()
        listenerRef.get()?.onClosed()
    }

    override fun onAdStart(baseAd: BaseAd) {
    }

    /**
     * Every adType gets onClosed when the Vungle ad ends.
     */
    override fun onAdEnd(baseAd: BaseAd) {
        when (adType) {
            3 -> listenerRef.get()?.onClosed()
            else -> listenerRef.get()?.onClosed()
        }
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        listenerRef.get()?.onLoaded()
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        val mapped = VungleErrorMapper.mapLoadError(adError)
        listenerRef.get()?.onLoadFailed(mapped)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        val mapped = VungleErrorMapper.mapShowError(adError)
        listenerRef.get()?.let { f0_2.v(mapped.reason, mapped.message, it) }
    }

    override fun onAdClicked(baseAd: BaseAd) {
        listenerRef.get()?.onClicked()
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {}

    /**
     * adType 3 gets onShown followed by onImpression for the Vungle impression; every other type
     * gets onShown alone.
     */
    override fun onAdImpression(baseAd: BaseAd) {
        when (adType) {
            3 -> {
                listenerRef.get()?.let {
                    it.onShown()
                    it.onImpression()
                }
            }
            else -> listenerRef.get()?.onShown()
        }
    }

    /**
     * This impression callback takes no argument and sends both onShown and onImpression
     * regardless of adType.
     */
    override fun onAdImpression() {
        listenerRef.get()?.let {
            it.onShown()
            it.onImpression()
        }
    }

    override fun onAdClicked() {
        listenerRef.get()?.onClicked()
    }

    /**
     * Every Bigo AdError is handled as a show failure through AdErrorMapper.mapShowError.
     */
    override fun onAdError(error: AdError) {
        val mapped = AdErrorMapper.mapShowError(error)
        listenerRef.get()?.let { f0_2.v(mapped.reason, mapped.message, it) }
    }

    override fun onAdOpened() {
    }

    override fun onAdClosed() {
        listenerRef.get()?.onClosed()
    }

    override fun onAdRewarded() {
        listenerRef.get()?.onRewarded()
    }
}
