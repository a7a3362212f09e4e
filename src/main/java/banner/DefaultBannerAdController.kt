/*
 * Shows a banner in an activity and reloads it whenever the activity is resumed and the device is
 * online. show stores the activity and ad type in fields and puts a first ad into the container
 * through the decorator: the decorator's ad if it still fits, otherwise an offline image banner.
 * It then collects a combined lifecycle and connectivity flow. Each switch to active calls
 * inlineBannerLoad, which needs the activity and adType that show assigned first, and the loaded
 * ad goes to the decorator.
 */
package banner

import ads.BannerAd
import ads.FixedBannerAdSize
import android.app.Activity
import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.ComponentActivity
import androidx.lifecycle.Lifecycle
import callbacks.BannerViewCallback
import com.ixtenix.inventory.api.core.AdUnits
import config.BannerCallback
import config.BannerSettings
import connectivity.ConnectivityObserver
import connectivity.observeConnectivity
import core.AdType
import ads3.AppServices
import display.DisplayController
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext
import logging.LogMarkers
import metrics.BannerDimensions
import util.AdSizeUtils
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

class DefaultBannerAdController(
    private val appServices: AppServices,
    private val mainDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
    private val settings: BannerSettings,
    private val displayController: DisplayController,
    private val bannerContainerDecorator: BannerContainerDecorator,
    private val connectivityObserver: ConnectivityObserver,
) : BannerAdController {
    private var viewCallback: BannerViewCallback? = null
    private lateinit var adType: AdType
    private lateinit var activity: Activity
    /**
     * Written by the visibility flow in show and passed to adType.load, so a load reflects whether
     * the activity was resumed once the 200 ms debounce settled.
     */
    private var canShow = true
    private var timestamp: Long = 0
    private var delay: Duration = 0.seconds
    private var counter = 0
    private var currentBannerDisplayTime: Duration? = null

    private val logMarker = LogMarkers.get("BANNER")
    /**
     * Overwritten from the banner unit's display strategy on each inlineBannerLoad when config
     * supplies a value; otherwise the previous value stays.
     */
    private var refreshCount = 3
    private val adUnit: AdUnits = AdUnits.DEFAULT_BANNER

    /**
     * Refreshes refreshCount from config, then delegates to adType.load, passing a callback that
     * stores the display time it reports.
     */
    private suspend fun inlineBannerLoad(): BannerAd? {
        val adUnitConfig = appServices.configProvider.loadConfig()
            ?.navidad
            ?.adUnits
            ?.find { unit ->
                unit.adUnit == adUnit
            }
        adUnitConfig?.displayStrategy?.refreshCount?.let {
            refreshCount = it.toInt()
        }

        return adType.load(
            activity,
            { currentBannerDisplayTime = it },
            canShow,
        )
    }

    /**
     * Returns null when there is no config, no selector for the unit, no OFFLINE adapter, no
     * offline resources or an image that cannot be decoded.
     */
    suspend fun resolveBanner(activity: Activity): BannerAd? {
        val inventoryConfig = appServices.configProvider.loadConfig() ?: return null
        val selector = inventoryConfig.selectorFor(adUnit) ?: return null
        // An offline banner is only used when an OFFLINE adapter is configured for the banner unit.
        val containsOffline = selector.blockConfiguration?.items?.any { item ->
            item.adapters.any { it.adapterName == "OFFLINE" }
        } ?: false || selector.adapters.any { it.adapterName == "OFFLINE" }

        if (containsOffline) {
            val dispatchers = BannerDispatchers(defaultDispatcher, mainDispatcher)

            return withContext(defaultDispatcher) {
                val bannerResources = settings.offlineBannerResources
                if (bannerResources.isEmpty()) {
                    return@withContext null
                }

                val resources = activity.resources
                // imageIndex lives in the companion, so calls from any controller rotate through
                // the resources: with 3 resources and imageIndex 4, index 1 is used and imageIndex
                // becomes 5.
                val currentImageIndex = imageIndex++ % bannerResources.size
                val bitmap = BitmapFactory.decodeResource(
                    resources,
                    bannerResources[currentImageIndex],
                ) ?: return@withContext null

                // Only the view is created on the main dispatcher; decoding stays on the default
                // dispatcher.
                val displayController = withContext(dispatchers.mainDispatcher) {
                    ImageView(activity).apply {
                        setImageBitmap(bitmap)
                    }
                }

                val bannerHeight = AdSizeUtils.pxToDp(bitmap.height)
                // Raises the shared max height only for a taller banner and adds padding: with
                // maxHeight 50, height 60 and padding 8 it becomes 68.
                if (bannerHeight > BannerDimensions.maxHeight) {
                    BannerDimensions.maxHeight = bannerHeight + BannerDimensions.padding
                }

                return@withContext BannerAd(
                    view = displayController,
                    timeoutTime = 0.seconds,
                    displayTime = 0.seconds,
                    size = FixedBannerAdSize(
                        width = AdSizeUtils.pxToDp(bitmap.width),
                        height = AdSizeUtils.pxToDp(bitmap.height),
                    ),
                )
            }
        } else {
            return null
        }
    }

    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    override suspend fun show(
        adType: AdType,
        activity: Activity,
        decoratorContainer: ViewGroup,
        callback: BannerCallback,
    ) {
        this.activity = activity
        this.adType = adType
        val viewCallback = BannerViewCallback(callback, this)
        this.viewCallback = viewCallback

        displayController.callback = viewCallback
        displayController.activity = activity

        // A null result from both sources is still passed to decorate.
        val ad = bannerContainerDecorator.fittingAd()
            ?: resolveBanner(activity)
        withContext(mainDispatcher) {
            bannerContainerDecorator.decorate(activity, decoratorContainer, ad)
        }

        // This check runs only after the container has already been decorated.
        val component: ComponentActivity = this.activity as? ComponentActivity
            ?: throw UnsupportedOperationException("Activity is not a ComponentActivity")

        // Emits true only at RESUMED or later; the debounce drops brief flips, such as a quick
        // pause and resume, before canShow and loading react.
        val visibility = component.lifecycle.currentStateFlow
            .map { it.isAtLeast(Lifecycle.State.RESUMED) }
            .distinctUntilChanged()
            .debounce(200.milliseconds)
            .onEach { canShow = it }
        val connectivity = connectivityObserver.observeConnectivity().distinctUntilChanged()

        // transformLatest cancels a load still running when the state changes. A switch to
        // inactive emits nothing, so the last ad stays shown. flowOn moves loading to the default
        // dispatcher, while showAd runs in the caller's context. Because the lifecycle StateFlow
        // never completes, show suspends here until its coroutine is cancelled.
        combine(visibility, connectivity) { visible, connected -> visible && connected }
            .distinctUntilChanged()
            .transformLatest { active ->
                if (active) {
                    // Only entering the active state triggers a load, so each resume or reconnect
                    // loads once; null results are skipped when collected.
                    emit(inlineBannerLoad())
                }
            }
            .flowOn(defaultDispatcher)
            .onStart { timestamp = System.currentTimeMillis() }
            .cancellable()
            .collect { loadedAd ->
                loadedAd?.let { bannerContainerDecorator.showAd(it, activity) }
            }
    }

    /**
     * Holds the offline image rotation index, which all controller instances share.
     */
    private companion object TargetAdapter {
        var imageIndex = 0
        val displayTime = 3.seconds
    }
}
