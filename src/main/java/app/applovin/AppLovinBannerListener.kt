/*
 * The adapter's callback and view are read at each event, so whatever the adapter holds at that
 * moment is used.
 */
package app.applovin

import ads.errors.AdError2
import ads.errors.AdErrorCode
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinErrorCodes
import java.lang.ref.WeakReference

/** Renders a loaded AppLovin banner in the adapter's view and reports its events; the adapter is held weakly. */
class AppLovinBannerListener(private val adapterRef: WeakReference<AppLovinBannerAdapter>) :
    AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {

    override fun adReceived(ad: AppLovinAd) {
        // With the adapter gone there is nothing to render into, so the load is dropped.
        val adapter = adapterRef.get() ?: return
        // A null view skips rendering, yet the load is still reported.
        adapter.adView?.renderAd(ad)
        adapter.callback?.onLoaded()
    }

    override fun failedToReceiveAd(errorCode: Int) {
        // Only the SDK's no-fill code becomes no fill; any other code becomes an SDK internal
        // error, with the raw code in the message.
        val code = if (errorCode == AppLovinErrorCodes.NO_FILL) AdErrorCode.NO_FILL else AdErrorCode.SDK_INTERNAL_ERROR
        adapterRef.get()?.callback?.onLoadFailed(AdError2(code, "AppLovin failed to load banner: $errorCode"))
    }

    override fun adDisplayed(ad: AppLovinAd) {
        adapterRef.get()?.callback?.onImpression()
    }

    /**
     * Hiding a banner reports nothing.
     */
    override fun adHidden(ad: AppLovinAd) {
    }

    override fun adClicked(ad: AppLovinAd) {
        adapterRef.get()?.callback?.onClicked()
    }
}
