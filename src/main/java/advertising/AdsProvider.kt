package advertising

import adcontrol.AdControllerImpl
import ads2.AdUnitListener
import ads2.IapOfferLoadedState
import android.app.Activity
import android.view.ViewGroup
import com.ixtenix.engine.gamewall.data.GameWallIconData
import com.ixtenix.inventory.api.core.AdUnits
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The game wall's ads, over the app's ads controller and its mediation: the wall's native ad and
 * banner, and the grid's icon ads that the engine lists and shows full screen.
 */
class AdsProvider(private val controller: AdControllerImpl, private val activity: Activity, private val scope: CoroutineScope) {
    val nativeAd = NativeAd()
    val banner = Banner()
    val fullScreenAds = FullScreenAds()

    /** An ad unit's outcome, of which the wall hears the load and the close. */
    private class Outcome(val onLoad: () -> Unit = {}, val onClose: () -> Unit = {}) : AdUnitListener {
        override fun onAdClicked(adUnit: AdUnits?) {}
        override fun onAdClosed(adUnit: AdUnits?, placement: String?, completed: Boolean) = onClose()
        override fun onAdError(adUnit: AdUnits?, errorCode: String?, errorMessage: String?) {}
        override fun onAdFailedToShow(adUnit: AdUnits?, errorMessage: String?) = onClose()
        override fun onAdLoaded(adUnit: AdUnits?, placement: String?) = onLoad()
        override fun onAdReward(adUnit: AdUnits?, placement: String?, rewardData: Map<*, *>?) {}
    }

    inner class NativeAd {
        @Suppress("DEPRECATION")
        fun load(onLoad: () -> Unit, onFail: () -> Unit) {
            scope.launch { if (controller.sdk?.loadNative(activity) === IapOfferLoadedState) onLoad() else onFail() }
        }

        /** The mediation renders no native ads (none ever loads), so there is nothing to show: it closes. */
        fun show(onShow: () -> Unit, onClick: () -> Unit, onClose: () -> Unit, adViews: HashMap<*, *>) = onClose()
    }

    inner class Banner {
        private var container: ViewGroup? = null

        fun show(container: ViewGroup, onLoad: () -> Unit) {
            val sdk = controller.sdk ?: return
            this.container = container
            scope.launch { sdk.startBanners(activity, container, Outcome(onLoad = onLoad)) }
        }

        fun hide() {
            container?.removeAllViews()
            container = null
        }
    }

    inner class FullScreenAds {
        /** The grid's icon ads; none loaded is a failure. */
        suspend fun load(onLoad: (List<GameWallIconData>) -> Unit, onFail: () -> Unit) {
            val icons = controller.loadGameWallIconAds()
            if (icons.isEmpty()) onFail() else onLoad(icons)
        }

        /** Shows the grid's loaded ad full screen. */
        suspend fun show(onShow: () -> Unit, onClose: () -> Unit) = withContext(Dispatchers.Main) {
            val sdk = controller.sdk ?: return@withContext onClose()
            sdk.showGameWallGrid(activity, Outcome(onClose = onClose))
            onShow()
        }
    }
}
