/*
 * Turns a selected banner ad into a LoadedBanner on the task runner's thread. The loader's banner
 * host is set on the provider's banner state before the provider is asked for its view. A missing
 * view sends the not-ready report through the loader.
 */
package ads.navidad

import adcore.BannerAdSize
import adcore.LoadedBanner
import adselection.SelectedAd
import adselection.SelectedAdState
import android.app.Activity
import bannerads.BannerAdProvider
import bannerstate.BannerState
import io.bidmachine.x0_2
import kotlinx.coroutines.CoroutineScope
import threading.DefaultTaskRunner
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Builds a [LoadedBanner] from the selected banner ad, or reports the ad as not ready when the
 * provider has no view to show.
 */
class BannerLoadCoroutine(
    private val bannerProvider: BannerAdProvider,
    private val loader: BannerAdLoader,
    private val selectedAd: SelectedAd,
    private val activity: Activity
) {

    /**
     * The selected ad is marked EXPIRED only when a view exists. The provider's millisecond values
     * become Durations; for example, 30000 becomes 30 seconds. The banner's final lambda does
     * nothing. With no view, notifyNotReady runs and null is returned.
     */
    fun run(scope: CoroutineScope): LoadedBanner? {
        val bannerHost = loader.bannerHost
        (bannerProvider.taskRunner as DefaultTaskRunner).checkThread()
        (bannerProvider.bannerState as BannerState).host = bannerHost
        val view = bannerProvider.getAdView()
        val banner: LoadedBanner?
        if (view != null) {
            selectedAd.state = SelectedAdState.EXPIRED
            x0_2.Q(view)
            val displayDuration = bannerProvider.displayDurationMillis.toDuration(DurationUnit.MILLISECONDS)
            val refreshInterval = bannerProvider.refreshIntervalMillis.toDuration(DurationUnit.MILLISECONDS)
            val adSize: BannerAdSize = bannerProvider.getBannerAdSize(activity)
            banner = LoadedBanner(view, displayDuration, refreshInterval, adSize) {}
        } else {
            loader.notifyNotReady()
            banner = null
        }
        return banner
    }
}
