/*
 * Relays each Unity banner event to the adapter's callback, and does nothing once the adapter has
 * been collected or has no callback. Load failures are turned into mediation errors first.
 */
package ads.unity

import adapters.unity.UnityErrorMapper
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import java.lang.ref.WeakReference

/** Forwards a Unity banner's events to the banner adapter's callback; the adapter is held weakly. */
class UnityBannerListener(private val adapterRef: WeakReference<UnityBannerAdapter>) : BannerView.IListener {
    override fun onBannerLoaded(bannerAdView: BannerView) {
        adapterRef.get()?.callback?.onLoaded()
    }

    override fun onBannerShown(bannerAdView: BannerView) {
        adapterRef.get()?.callback?.onImpression()
    }

    override fun onBannerClick(bannerAdView: BannerView) {
        adapterRef.get()?.callback?.onClicked()
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
        // Unity's error code is passed by its enum name, together with its message.
        adapterRef.get()?.callback?.onLoadFailed(UnityErrorMapper.toAdError(errorInfo.errorCode.name, errorInfo.errorMessage))
    }

    /**
     * Leaving the application is not reported.
     */
    override fun onBannerLeftApplication(bannerView: BannerView) {
    }
}
