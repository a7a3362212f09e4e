/*
 * Each Unity banner event reads the adapter's callback anew, so the callback set at that moment
 * hears it and a null one drops it; a failed load's code name and message pass through the
 * adapter's error mapper first.
 */
package app.ads.unity

import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView

/** Forwards a Unity banner's events to the banner adapter's callback. */
class BannerListener(private val adapter: BannerAdapter) : BannerView.IListener {
    override fun onBannerLoaded(bannerAdView: BannerView) {
        adapter.callback?.onLoaded()
    }

    override fun onBannerShown(bannerAdView: BannerView) {
        adapter.callback?.onImpression()
    }

    override fun onBannerClick(bannerAdView: BannerView) {
        adapter.callback?.onClicked()
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
        adapter.callback?.onLoadFailed(adapter.errorMapper.value.toLoadError(errorInfo.errorCode.name, errorInfo.errorMessage))
    }

    /**
     * Leaving the app reports nothing.
     */
    override fun onBannerLeftApplication(bannerView: BannerView) {
    }
}
