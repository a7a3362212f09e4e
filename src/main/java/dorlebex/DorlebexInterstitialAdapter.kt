/*
 * Loads and shows one Dorlebex interstitial for the bidding layer. initialize() shares the
 * once-per-process SDK start with the other adapters. loadAd() stores the caller's callback and
 * asks the SDK to load. The result arrives through DorlebexAdCallbackAdapter, which sets
 * interstitialAd before calling onLoaded; show() plays that ad and destroy() drops it.
 */
package dorlebex

import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.bidding.LoadState
import ads.banner.LegislationData

import android.app.Activity

import androidx.fragment.app.f0_2

import com.ixtenix.inventory.navidad.adapters.dorlebex.data.DorlebexPlacementData


import java.lang.ref.WeakReference

import net.dorlebex.ads.fullscreen.interstial.DorlebexInterstitialAd
import net.dorlebex.sdk.Dorlebex

class DorlebexInterstitialAdapter(placementsMap: Map<String, String?>) : AdLoader, AdShower {

    private val placementData: DorlebexPlacementData by lazy {
        DorlebexPlacementData.fromMap(placementsMap)
    }

    var interstitialAd: DorlebexInterstitialAd? = null
    var callback: AdCallback? = null

    override fun initialize(
        activity: Activity,
        data: LegislationData,
        initCallback: (Any?) -> Any?,
        options: (Any?) -> Any?
    ) {
        val dorlebexData = placementData

        // The SDK is initialized only once per process
        if (DorlebexState.initialized && Dorlebex.isInitialized()) {
            initCallback.invoke(LoadState.Loaded())
        } else {
            Dorlebex.initialize(
                activity,
                dorlebexData.publisherId,
                dorlebexData.securityToken,
                DorlebexInitListener(initCallback)
            )
        }
    }

    override suspend fun loadAd(activity: Activity, callback: AdCallback, adLoadParams: AdLoadParams) {
        // Stored first because the callback adapter forwards every SDK event to this field.
        this.callback = callback
        // Type 1 makes the callback adapter treat this object as an interstitial owner; the weak
        // reference keeps the callback from holding the adapter before its first event.
        DorlebexInterstitialAd.load(activity, DorlebexAdCallbackAdapter(1, WeakReference(this)))
    }

    override fun show(activity: Activity) {
        // With no loaded ad, f0_2.v gets code 1 and the text "Ad is null"; otherwise onShown fires
        // before the SDK shows the ad.
        if (interstitialAd != null) {
            callback?.onShown()
            interstitialAd?.show()
        } else {
            callback?.let { f0_2.v(1, "Ad is null", it) }
        }
    }

    override fun destroy() {
        // From here on, show() takes the "Ad is null" path until another load succeeds.
        interstitialAd = null
    }
}
