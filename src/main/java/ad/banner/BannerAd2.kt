/*
 * Loads a banner through a coroutine and exposes the loaded view to the shared adapter base.
 * loadBanner starts BannerLoadCoroutine on the task executor's scope. That coroutine writes
 * bannerResult and reports whether the load succeeded or failed. getAdView then hands out the
 * stored view, reports shown once for each distinct view and wires clicks. isReady depends on
 * bannerResult holding a view, and release clears both the result and the remembered view.
 */
package ad.banner

import adapter.IbaStatus
import adtype.BannerResult
import android.app.Activity
import android.view.View
import banner.BannerDispatchers
import base.BaseAdapter
import callbacks.AdAdapterCallbackDispatcher
import engine.CoroutineTaskExecutor
import info.AdInfo2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import services.AppServices

/**
 * Dedicated banner ad implementation
 * Loads the offline banner and provides its view for showing
 */
class BannerAd2(
    adProviderId: String,
    adNetworkName: String,
    enabled: Boolean,
    identifier: Int,
    priority: Int,
    loadCount: Int,
    adapterFilters: List<Any>,
    appServices: AppServices,
    adAdapterCallbackDispatcher: AdAdapterCallbackDispatcher,
    waterfallScoringIndex: Double,
    val mainDispatcher: CoroutineDispatcher,
    val defaultDispatcher: CoroutineDispatcher,
    val adEnabled: Boolean = false
) : BaseAdapter(
    adProviderId,
    adNetworkName,
    enabled,
    identifier,
    priority,
    loadCount,
    adapterFilters,
    appServices,
    appServices.taskExecutor,
    adAdapterCallbackDispatcher,
    waterfallScoringIndex
) {
    
    /**
     * Written by BannerLoadCoroutine, including with null when a load fails, and cleared by
     * release.
     */
    var bannerResult: BannerResult? = null

    val filters: List<Any> = emptyList()

    /**
     * Fixed score that getScore returns unchanged.
     */
    val scoreValue: Double? = -1.0

    val ready: Boolean = true

    private val configEnabled: Boolean = enabled

    /**
     * Last view passed through onAdShown, compared by identity so each loaded view is reported
     * once.
     */
    private var shownView: View? = null

    override fun loadBanner(activity: Activity) {
        val dispatchers = BannerDispatchers(defaultDispatcher, mainDispatcher)
        // Requires the executor to be a CoroutineTaskExecutor; any other executor type throws
        // ClassCastException here.
        val scope = (appServices.taskExecutor as CoroutineTaskExecutor).scope
        scope.launch {
            BannerLoadCoroutine(this@BannerAd2, dispatchers, activity).invoke(this)
        }
    }

    override fun getAdView(): View? {
        // onAdShown fires once per loaded banner view, and only when a view is returned.
        val view = bannerResult?.view ?: return null
        // Returning the same view again does not re-fire onAdShown, but the view from a newer load
        // fires it once more.
        if (view !== shownView) {
            shownView = view
            onAdShown()
        }
        return view.apply {
            // Setting the listener on every call replaces the previous one, so a tap reports a
            // single onAdClicked.
            setOnClickListener { onAdClicked() }
        }
    }

    /**
     * True when the config's enabled flag or adEnabled is set.
     */
    override fun isEnabled(): Boolean = adEnabled || configEnabled

    /**
     * True only while a loaded banner view is available.
     */
    override fun isReady(): Boolean = bannerResult?.view != null

    override fun getScore(): Double? = scoreValue

    override fun getAdInfo(): AdInfo2 {
        val iba = IbaStatus.IBA_NOT_SET
        // Uses the direct ad unit id when present, otherwise the bidder's ad unit id, and is null
        // if neither exists.
        val adUnit = this.adUnits?.id ?: this.bidderAdUnits?.adUnits?.id
        val adInfo = AdInfo2()
        adInfo.adLoadCount = adLoadCount.get()
        adInfo.position = -1
        adInfo.adNetworkName = adNetworkName
        adInfo.ibaStatus = iba
        adInfo.loadCount = loadCount
        adInfo.adCount = 1
        adInfo.isBidding = false
        adInfo.isTest = false
        adInfo.adUnitId = adUnit
        adInfo.priority = this.priority
        return adInfo
    }

    override val defaultFilters: List<Any>
        get() = filters

    override fun release() {
        bannerResult = null
        shownView = null
    }
}
