package ads

import android.view.ViewGroup
import billing.BillingManager
import com.ixtenix.felis.videogallery.jw.domain.ConfigResponse
import gallery.MrecFragment
import kotlinx.coroutines.launch
import app.ad.display.AdHost
import mrec.MrecAds

class MrecAdController(
    private val mrec:           AdHost,
    private val billing:        BillingManager,
) : MrecAds {
    private var fragment:      MrecFragment? = null
    private var shownInContainer = false
    private var loaded         = false
    private var pendingPlacement:  Pair<AdPlacement, ViewGroup>? = null

    /**
     * Hides the MREC if [fragment] is the currently active one.
     *
     * Clears the active fragment and any pending placement. Once an MREC has been
     * placed in a container, the loaded ad is considered used and [loaded] is reset.
     */
    fun release(fragment: MrecFragment) {
        // Skip if a different fragment is active.
        if (fragment != this.fragment) return

        mrec.scope.launch(mrec.dispatcher) {
            mrec.hideMrecCoroutine()
        }
        this.fragment = null
        pendingPlacement = null

        if (shownInContainer) {
            loaded = false
        }
    }

    /**
     * Makes [fragment] the active MREC fragment for [placement].
     *
     * Tears down any existing MREC first so only one is active at a time.
     *
     * Guard clauses:
     * 1. User has ad-free entitlement.
     * 2. MREC is not configured or [placement] is not in its placements list.
     *
     * If the ad has already loaded ([loaded] true), a pending placement is resolved
     * right away. Otherwise the ad is loaded and [onLoad] resolves it later.
     */
    fun show(fragment: MrecFragment, placement: AdPlacement, config: ConfigResponse) {
        this.fragment?.let { release(it) }
        if (billing.isAdFree()) return
        if (config.ads?.mrec?.placements?.contains(placement.name) != true) return

        this.fragment = fragment
        shownInContainer = false

        if (!loaded) {
            mrec.scope.launch(mrec.dispatcher) {
                mrec.loadMrecCoroutine(::onLoad, ::onFail)
            }
            return
        }

        val pending = pendingPlacement ?: return
        show(fragment, pending.first, pending.second)
        pendingPlacement = null
    }

    /**
     * Places the MREC of [fragment] in [container].
     *
     * Guard: [fragment] must match the current active fragment.
     *
     * If [loaded] is already true, the ad is shown immediately; otherwise the
     * placement is stored in [pendingPlacement] for [onLoad] to resolve.
     */
    override fun show(fragment: MrecFragment, screen: AdPlacement, container: ViewGroup) {
        if (fragment != this.fragment) return
        if (loaded) {
            shownInContainer = true
            mrec.showAd(container)
            return
        }
        pendingPlacement = Pair(screen, container)
    }

    private fun onLoad() {
        loaded = true
        val fragment = fragment ?: return
        val pendingPlacement = pendingPlacement ?: return
        show(fragment, pendingPlacement.first, pendingPlacement.second)
        this.pendingPlacement = null
    }

    private fun onFail() {
        loaded = false
    }
}
