/*
 * Display strategy for banner adapters: setAdContainer installs the container and a full-size
 * layout view, then getProviderAdView starts tracking, wires the show callback and returns the
 * banner's view.
 */
package navidad.adapters.ad

import adapters.AdAdapterBase
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import banner.BannerAdAdapter
import callback.ShowCallbackHolder
import mediation.AdAdapterShowCallback
import strategy.BaseAdDisplayStrategy
import tracking.AdTracker

class AdContainerProvider : BaseAdDisplayStrategy<AdAdapterBase>() {

    /**
     * Starts the adapter's tracker, hands [adAdapterShowCallback] to the adapter
     * and returns the view shown by the adapter's banner ad.
     */
    override fun getProviderAdView(adAdapter: AdAdapterBase, adAdapterShowCallback: AdAdapterShowCallback): View {
        // Any adapter other than a BannerAdAdapter throws ClassCastException here.
        val adapter = adAdapter as BannerAdAdapter
        (adapter.tracker as AdTracker).start()
        (adapter.callbackHolder as ShowCallbackHolder).showCallback = adAdapterShowCallback
        return adapter.bannerAd.show()
    }

    override fun setAdContainer(appAdContainer: ViewGroup?, activity: Activity) {
        appAdContainer ?: throw IllegalArgumentException("appAdContainer must not be null!")

        // Views left in a previously set container are cleared before it is replaced.
        this.appAdContainer?.removeAllViews()
        this.appAdContainer = appAdContainer
        // The layout view is created once and reused across container changes.
        if (adView == null) {
            adView = AdViewLayoutAdapter(
                activity
            )
        }
    }
}
