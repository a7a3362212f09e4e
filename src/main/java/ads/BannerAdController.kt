package ads

import android.view.ViewGroup
import banners.BannerAdConfig
import banners.BannerAdLoader
import banners.BannerAlignment
import banners.detachBannerJob
import billing.BillingManager
import com.ixtenix.felis.videogallery.jw.domain.ConfigResponse
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class BannerAdController(
    private val banner: BannerAdConfig,
    private val billing: BillingManager
) {
    private var position: BannerAlignment = banner.alignment
    private var bannerContainer: WeakReference<ViewGroup>? = null
    // Config passed to the last show call.
    var lastConfig: ConfigResponse? = null
        private set

    /**
     * Detaches the current banner from the view host and resets container state.
     *
     * Only acts on [containerView] if it matches the currently tracked container
     * to avoid tearing down a banner owned by a different screen.
     * Cancels the banner's pending job, then restores the alignment the banner
     * had before it was attached.
     */
    fun hide(containerView: ViewGroup) {
        val current = bannerContainer?.get()
        if (containerView == current) {
            banner.refreshJob?.cancel()
            banner.scope.launch(banner.dispatcher) {
                banner.detachBannerJob()
            }
            bannerContainer = null
            banner.loadAd(position)
        }
    }

    /**
     * Decides whether to show a banner for the given [placement] and attaches it.
     *
     * Guard clauses (in order — all must pass):
     * 1. [containerView] differs from the currently tracked container.
     * 2. User does not have an ad-free entitlement ([BillingManager.isAdFree]).
     * 3. Banner is configured and [placement.name] is in its placements list.
     *
     * If all guards pass, any previously tracked container is cleared first, then the
     * new container becomes active and the ad is loaded.
     */
    fun show(placement: AdPlacement, config: ConfigResponse, containerView: ViewGroup) {
        this.lastConfig = config

        // Nothing to do if the banner is already in this container
        val current = bannerContainer?.get()
        if (containerView == current) return

        if (billing.isAdFree()) return
        if (config.ads?.banner?.placements?.contains(placement.name) != true) return

        if (current != null) {
            hide(current)
        }

        // Remember the current alignment so hide can restore it
        position = banner.alignment
        bannerContainer = WeakReference(containerView)

        // Load the ad
        BannerAdLoader.load(banner = banner, containerView)

        // Attached banners are aligned to the bottom
        banner.loadAd(BannerAlignment.ALIGN_CHILD_BOTTOM)
    }
}
