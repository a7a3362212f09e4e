package app.applovin

import ads.bidding.AdCallback
import ads.errors.AdError2
import ads.errors.AdErrorCode
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinErrorCodes
import java.lang.ref.WeakReference

/**
 * The one listener that a full-screen AppLovin adapter gives the SDK for loading, display, clicks,
 * video playback and rewards; kind says whose: 0 interstitial, 1 rewarded video, 2 rewarded
 * interstitial. The adapter is held weakly; events after it is gone are dropped.
 */
class AppLovinAdListener(private val kind: Int, private val adapterRef: WeakReference<Any>) :
    AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener,
    AppLovinAdVideoPlaybackListener, AppLovinAdRewardListener {

    private val callback: AdCallback?
        get() = when (val adapter = adapterRef.get()) {
            is AppLovinInterstitialAdapter -> adapter.callback
            is AppLovinRewardedAdapter -> adapter.callback
            is AppLovinRewardedInterstitialAdapter -> adapter.callback
            else -> null
        }

    override fun adReceived(ad: AppLovinAd) {
        when (val adapter = adapterRef.get()) {
            is AppLovinInterstitialAdapter -> adapter.ad = ad
            is AppLovinRewardedAdapter -> adapter.ad = ad
            is AppLovinRewardedInterstitialAdapter -> adapter.ad = ad
        }
        callback?.onLoaded()
    }

    override fun failedToReceiveAd(errorCode: Int) {
        val code = if (errorCode == AppLovinErrorCodes.NO_FILL) AdErrorCode.NO_FILL else AdErrorCode.SDK_INTERNAL_ERROR
        callback?.onLoadFailed(AdError2(code, "AppLovin failed to load ad: $errorCode"))
    }

    override fun adDisplayed(ad: AppLovinAd) {
        callback?.onShown()
        callback?.onImpression()
    }

    /** A rewarded video grants its reward as it is dismissed, if the SDK verified it. */
    override fun adHidden(ad: AppLovinAd) {
        val adapter = adapterRef.get()
        if (kind == 1 && adapter is AppLovinRewardedAdapter) {
            adapter.dismissed = true
            if (adapter.rewardGranted) callback?.onRewarded()
        }
        callback?.onClosed()
    }

    override fun adClicked(ad: AppLovinAd) {
        callback?.onClicked()
    }

    override fun videoPlaybackBegan(ad: AppLovinAd) {
    }

    /** A rewarded interstitial is rewarded for a fully watched video. */
    override fun videoPlaybackEnded(ad: AppLovinAd, percentViewed: Double, fullyWatched: Boolean) {
        if (kind == 2 && fullyWatched) callback?.onRewarded()
    }

    override fun userRewardVerified(ad: AppLovinAd, response: Map<String, String>) {
        (adapterRef.get() as? AppLovinRewardedAdapter)?.rewardGranted = true
    }

    override fun userOverQuota(ad: AppLovinAd, response: Map<String, String>) {
    }

    override fun userRewardRejected(ad: AppLovinAd, response: Map<String, String>) {
    }

    override fun validationRequestFailed(ad: AppLovinAd, responseCode: Int) {
    }
}
