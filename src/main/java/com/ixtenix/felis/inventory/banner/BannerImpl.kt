/*
 * BannerImpl runs standard banners through AdLoader: start and stop hand off to startBanners and
 * stopBanners. align moves the banner view that bannerView() returns to the top or bottom of its
 * parent. It does this on the main dispatcher and only changes the view's ConstraintLayout top and
 * bottom constraints. After each align call it tells the loader through bannerPositionChanged.
 */
package com.ixtenix.felis.inventory.banner

import ads.AdLoader
import android.app.Activity
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
import androidx.lifecycle.DefaultLifecycleObserver
import com.ixtenix.felis.core.info.EnvironmentInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.e_2
import kotlinx.coroutines.launch
import logging.LoggerFactory2
import java.util.Objects

internal class BannerImpl constructor(
    private val scope: CoroutineScope,
    private val mainDispatcher: e_2,
    private val adsControllerProvider: AdLoader?,
    private val activity: Activity,
    environmentInfo: EnvironmentInfo
) : BannerBase(scope, mainDispatcher, adsControllerProvider, environmentInfo), DefaultLifecycleObserver {

    override fun AdLoader.start(
        container: FrameLayout,
        callback: BannerCallback
    ): Unit? {
        return adsControllerProvider?.startBanners(activity, container, callback)
    }

    override fun AdLoader.stop(): Unit? {
        return adsControllerProvider?.stopBanners()
    }

    override fun align(to: BannerPosition) {
        scope.launch(mainDispatcher) {
            // A view whose params are not ConstraintLayout.LayoutParams becomes null here and
            // falls through to the run block below.
            val bannerView = bannerView()?.takeIf {
                it.layoutParams is ConstraintLayout.LayoutParams
            }
            bannerView?.apply {
                val softnLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                // Each case pins one edge to PARENT_ID and clears the other with UNSET;
                // constraining both edges to the parent would center the view vertically.
                when (to) {
                    BannerPosition.TOP -> {
                        softnLayoutParams.topToTop = PARENT_ID
                        softnLayoutParams.bottomToBottom = UNSET
                    }
                    BannerPosition.BOTTOM -> {
                        softnLayoutParams.topToTop = UNSET
                        softnLayoutParams.bottomToBottom = PARENT_ID
                    }
                }
                // Assigning the params back through the setter asks the view to lay out again with
                // the new constraints.
                layoutParams = softnLayoutParams
            } ?: run {
                // No banner view with constraint layout params: nothing is aligned or reported
                LoggerFactory2.getLogger()
                Objects.toString(to)
                Objects.toString(bannerView()?.layoutParams)
            }
            // Runs after either branch, so the loader is told even when nothing was aligned.
            adsControllerProvider?.bannerPositionChanged()
        }
    }
}
