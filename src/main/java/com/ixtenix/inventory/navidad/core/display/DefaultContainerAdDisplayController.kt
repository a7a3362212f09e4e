package com.ixtenix.inventory.navidad.core.display

import ad.selection.AdSelectionController
import ads.bidding.AdCallback
import ads.bidding.BannerAdapter
import ads.bidding.MrecAdapter
import ads.errors.AdError2
import ads2.AdUnitListener
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistryImpl.NetworkAdAdapter
import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates
import inventory.navidad.taskexecutor.TaskExecutorServiceImpl

/**
 * Shows an MREC or dream-bubble unit's loaded ad in the app's container: once the container shows,
 * the ad's view goes in it (listener: loaded); close takes it out again (listener: closed).
 */
internal class DefaultContainerAdDisplayController(
    override val adUnits: AdUnits,
    private val selection: AdSelectionController,
    override val taskExecutorService: TaskExecutorServiceImpl,
) : ContainerAdDisplayController {
    @Volatile
    override var showCallback: AdUnitListener? = null
    override val stateMachine = StateMachine()
    override val adContainer = Container()
    private var shownAdapter: NetworkAdAdapter? = null

    /** Runs on the display executor; the view is placed on the main thread. */
    override fun onDisplayed() {
        val result = selection.readyResult()
        val adapter = result?.adAdapter as? NetworkAdAdapter
        taskExecutorService.executeTaskOnMainThread {
            val listener = showCallback
            val view = adapter?.ad?.let { (it as? MrecAdapter)?.show() ?: (it as? BannerAdapter)?.show() }
            if (result == null || adapter == null || view == null) {
                stateMachine.transition(ContainerDisplayStates.HIDE)
                listener?.onAdFailedToShow(adUnits, "No ad loaded")
                return@executeTaskOnMainThread
            }
            result.state = AdUnitResultStates.DISPLAYED
            shownAdapter = adapter
            adapter.showCallback = object : AdCallback {
                override fun onLoaded() {}
                override fun onLoadFailed(error: AdError2) {}
                override fun onError(error: AdError2) {}
                override fun onShowStarted() {}
                override fun onShown() {}
                override fun onShowFailed(error: AdError2) {}
                override fun onImpression() {}
                override fun onRewarded() {}
                override fun onClosed() {}
                override fun onClicked() = taskExecutorService.executeTaskOnMainThread { listener?.onAdClicked(adUnits) }
            }
            adContainer.show(view)
            listener?.onAdLoaded(adUnits, adapter.adProviderId)
        }
    }

    /** Takes the shown ad out of the container; its unit loads a new one before the next show. */
    override fun close(userClosed: Boolean) {
        val adapter = shownAdapter ?: return
        shownAdapter = null
        stateMachine.transition(ContainerDisplayStates.HIDE)
        adContainer.show(null)
        selection.storage.storage.filterIsInstance<AdUnitResult<*>>()
            .filter { it.adAdapter === adapter }
            .forEach { it.state = AdUnitResultStates.COMPLETED }
        (adapter.ad as? MrecAdapter)?.dismiss() ?: adapter.ad.destroy()
        showCallback?.onAdClosed(adUnits, adapter.adProviderId, userClosed)
    }

    /** The container's display state, from hidden; locked while an ad shows, so a second show does nothing. */
    class StateMachine : ContainerStateMachine {
        @Volatile
        var state = ContainerDisplayStates.HIDE
            private set

        override fun isLocked(): Boolean = state == ContainerDisplayStates.DISPLAYING

        override fun transition(request: ContainerDisplayStates): ContainerDisplayStates =
            state.next(request).also { state = it }
    }

    /** The app's container that the ad's view goes in. */
    class Container : AdContainer {
        private var container: ViewGroup? = null
        private var view: View? = null

        override fun attach(container: ViewGroup, activity: Activity) {
            this.container = container
        }

        fun show(view: View?) {
            this.view?.let { (it.parent as? ViewGroup)?.removeView(it) }
            this.view = view
            if (view != null) {
                (view.parent as? ViewGroup)?.removeView(view)
                container?.addView(view)
            }
        }
    }
}
