/*
 * AdjustableBannerImpl runs adjustable banners through the adjustable-banner calls of AdLoader.
 * load starts a preload in scope and passes the listener's loaded or failed result to the given
 * lambdas. start and stop hand off to startAdjustableBanners and stopAdjustableBanners. load,
 * start and stop all go through the nullable adsControllerProvider, so when it is null nothing
 * runs and neither lambda is called.
 */
package com.ixtenix.felis.inventory.banner

import ads.AdLoader
import ads.AdUnitsListener
import android.app.Activity
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.inventory.api.core.AdUnits
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.e_2
import kotlinx.coroutines.launch

internal class AdjustableBannerImpl(
    private val scope: CoroutineScope,
    mainDispatcher: e_2,
    private val adsControllerProvider: AdLoader?,
    private val activity: Activity,
    environmentInfo: EnvironmentInfo
) : BannerBase(scope, mainDispatcher, adsControllerProvider, environmentInfo),
    DefaultLifecycleObserver, AdjustableBanner {

    override fun load(onLoad: () -> Unit, onFail: () -> Unit) {
        scope.launch {
            adsControllerProvider?.preloadAdjustableBanners(
                activity,
                object : AdUnitsListener {
                    // The adUnit argument is dropped, so the lambdas learn only whether the
                    // preload succeeded or failed.
                    override fun onLoaded(adUnit: AdUnits) = onLoad.invoke()
                    override fun onFailed(adUnit: AdUnits) = onFail.invoke()
                }
            )
        }
    }

    /**
     * Empty, so an align call on this banner changes nothing and sends no bannerPositionChanged.
     */
    override fun align(to: BannerPosition) {}

    override fun AdLoader.start(
        container: FrameLayout,
        callback: BannerCallback
    ): Unit? {
        // Yields null when there is no loader, otherwise the Unit from startAdjustableBanners.
        return adsControllerProvider?.startAdjustableBanners(activity, container, callback)
    }

    override fun AdLoader.stop(): Unit? {
        return adsControllerProvider?.stopAdjustableBanners()
    }
}
