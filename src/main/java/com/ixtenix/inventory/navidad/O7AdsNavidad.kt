/*
 * Exposes one ad facade that routes every supported format (banner, interstitial, cold and hot
 * splash, rewarded, MREC, dream bubble, game wall grid, auto and manual news) to a lazily resolved
 * injected ad unit. Load methods suspend on initComplete until init() has stored the context and
 * settings, then run the unit's load on defaultDispatcher and return its IapOfferState. Show
 * methods do not wait for init: they cast the unit to its adapter type, give the activity to its
 * selection and delegate to its display controller. Host start and stop events toggle
 * AdSelectionGuard and are forwarded as client lifecycle events, and settings changes notify the
 * ad providers.
 */
package com.ixtenix.inventory.navidad

import ad.result.AdResultCache
import ads.adapter.VideoAdapter
import ads.banner.AdType2
import ads.banner.BannerPosition
import ads.banner.adapter.BannerAdapter
import ads.banner.controller.BannerArrowPosition
import ads.banner.size.BannerDimensions
import ads.gamewall.GameWallGridAdapter
import ads.interstitial.InterstitialAdapter
import ads.mrec.PreferenceCollectorManager
import ads.renderer.InventoryRenderer
import ads.renderer.InventoryRendererWrapper
import ads.renderer.InventorySize
import ads.rendering.AdRenderer
import ads.util.AdSizeUtils
import ads2.AdUnitListener
import ads2.AdsSettings
import ads2.IapOfferLoadedState
import ads2.IapOfferState
import ads2.O7Ads
import ads3.AdUnitSwitchMap
import ads3.AdsLoader2
import ads3.AppServices
import ads3.AutoNewsAdUnit
import ads3.BannerAdUnit
import ads3.GameWallGridAdUnit
import ads3.InterstitialAdUnit
import ads3.ManualNewsAdUnit
import ads3.MrecAdUnit
import ads3.RewardedAdUnit
import app.environment.EnvironmentInfo
import app.events.AdapterRegistry
import app.events.LegislationService
import app.events.PersistenceService
import app.events.UpdateService
import app.installed.AdConfig2
import app.lifecycle.AppLifecycleComponent
import app.navidad.inventory.LegacyInventoryEnabledGate
import app.navidad.inventory.NavidadInventoryEnabledGate
import app.rtb.RtbContextFactory
import app.tracking.AppInstallTracker
import inventory.adunit.AdLoader
import inventory.lifecycle.ClientLifecycleEvent
import inventory.lifecycle.LifecycleObserver
import inventory.logging.AdUnitMarkers
import inventory.navidad.taskexecutor.TaskExecutorService
import inventory.selection.AdSelectionGuard
import navidad.adapters.ad.ComplianceConfig
import com.ixtenix.inventory.api.core.AdIconData
import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import javax.inject.Inject
import javax.inject.Named
import kotlin.concurrent.withLock
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keep stops code shrinkers from removing or renaming this class and its members.
 */
@Keep
open class O7AdsNavidad : O7Ads, DefaultLifecycleObserver {

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var settings: AdsSettings
    @Inject
    lateinit var appServices: AppServices
    @Inject
    lateinit var adProviderService: AdapterRegistry
    @Inject
    lateinit var externalTracker: dagger.Lazy<*>
    @Inject
    lateinit var updateService: UpdateService
    /**
     * Being vars, both dispatchers can be reassigned, which moves the load work, the provider
     * notification and the observer registration to another dispatcher; init() does not use them
     * and always runs on Dispatchers.Default.
     */
    var defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
    var mainDispatcher: CoroutineDispatcher = Dispatchers.Main
    @Inject
    lateinit var legislationService: LegislationService
    @Inject
    lateinit var lifecycleObserver: LifecycleObserver
    @Inject
    lateinit var environmentInfo: EnvironmentInfo

    /**
     * The observer below is attached to this live data in observeFelisConfigChanges and detached
     * again in destroy().
     */
    @Inject
    lateinit var felisAdsConfigLiveData: LiveData<AdConfig2>
    @Inject
    lateinit var felisAdsConfigObserver: Observer<in AdConfig2>

    @Inject
    @Named("v5_rewarded")
    lateinit var defaultRewarded: dagger.Lazy<RewardedAdUnit>

    @Inject
    lateinit var persistenceService: PersistenceService
    @Inject
    lateinit var taskExecutorService: TaskExecutorService

    @Inject
    @Named("default")
    lateinit var defaultInterstitial: dagger.Lazy<InterstitialAdUnit>

    @Inject
    @Named("default")
    lateinit var defaultSplash: dagger.Lazy<AdsLoader2>

    @Inject
    @Named("hot_splash")
    lateinit var hotSplash: dagger.Lazy<AdsLoader2>

    @Inject
    @Named("mrec")
    lateinit var ttftvMrec: dagger.Lazy<MrecAdUnit>

    @Inject
    @Named("dream_bubble")
    lateinit var defaultDreamBubble: dagger.Lazy<AdUnitSwitchMap>

    @Inject
    @Named("default")
    lateinit var defaultAutoNews: dagger.Lazy<AutoNewsAdUnit>

    @Inject
    @Named("default")
    lateinit var defaultManualNews: dagger.Lazy<ManualNewsAdUnit>

    @Inject
    @Named("default")
    lateinit var defaultBanner: dagger.Lazy<BannerAdUnit>

    @Inject
    @Named("default")
    lateinit var defaultGameWallGrid: dagger.Lazy<GameWallGridAdUnit>

    /**
     * A fresh Job is the parent, so this gate belongs to no caller's scope. It is completed once
     * by init(); a later complete() returns false and changes nothing, and every awaiting load
     * stays suspended until that first call.
     */
    internal val initComplete: CompletableDeferred<Unit> = CompletableDeferred(Job())

    /**
     * The context and settings are written, and the settings are copied into
     * appServices.settingsHolder, before initComplete is completed, so any load that resumes after
     * the await sees them.
     */
    override suspend fun init(context: Context, adsSettings: AdsSettings) {
        withContext(Dispatchers.Default) {
            this@O7AdsNavidad.context = context
            settings = adsSettings
            appServices.settingsHolder.settings = adsSettings
            initComplete.complete(Unit)
        }
    }

    override suspend fun startBanners(
        activity: Activity,
        viewGroup: ViewGroup,
        o7AdsShowCallback: AdUnitListener
    ) {
        // Banners are the only show path that waits for init.
        initComplete.await()
        // The controller is taken from the unit seen as a BannerAdapter, and the unit itself is
        // passed back to it together with the host view group.
        val controller = (defaultBanner.get() as BannerAdapter).controller
        controller.show(defaultBanner.get(), activity, viewGroup, o7AdsShowCallback)
    }

    override fun bannerPositionChanged(to: BannerPosition) {
        val adUnit = defaultBanner.get() as BannerAdapter
        val controller = adUnit.controller
        // The arrow points away from the banner, so it sits on the opposite side
        val arrowPosition = if (to == BannerPosition.TOP)
            BannerArrowPosition.BOTTOM
        else
            BannerArrowPosition.TOP
        val decorator = controller.bannerContainerDecorator
        decorator.arrowPosition = arrowPosition
        // With no banner view attached, the new arrow position is only stored on the decorator and
        // no relayout takes place.
        if (decorator.bannerView != null) {
            decorator.updateLayout()
        }
    }

    override fun bannerMaxHeight(): Int {
        defaultBanner.get() as BannerAdapter
        // Returns pixels, not dp: BannerDimensions.maxHeight is converted through
        // AdSizeUtils.toPixels.
        return AdSizeUtils.toPixels(BannerDimensions.maxHeight)
    }

    override suspend fun loadInterstitial(activity: Activity): IapOfferState {
        initComplete.await()

        // The unit's load runs off the caller's dispatcher, and its IapOfferState is returned
        // unchanged to the caller.
        return withContext(defaultDispatcher) {
            defaultInterstitial.get().load(activity)
        }
    }

    override fun showInterstitial(activity: Activity, o7AdsShowCallback: AdUnitListener) {
        // The selection receives the activity before the display shows; the rewarded, game wall
        // grid and news show methods use the same order.
        val adapter = defaultInterstitial.get() as InterstitialAdapter
        adapter.selection.setActivity(activity)
        adapter.display.show(activity, o7AdsShowCallback)
    }

    override suspend fun loadSplash(activity: Activity): IapOfferState {
        initComplete.await()

        return withContext(defaultDispatcher) {
            defaultSplash.get().loadAd(activity)
        }
    }

    /**
     * Uses the hot_splash loader, which is injected under its own name, separate from the default
     * splash loader.
     */
    open fun showHotSplash(activity: Activity, o7AdsShowCallback: AdUnitListener) {
        hotSplash.get().showAd(activity, o7AdsShowCallback)
    }

    override fun showSplash(activity: Activity, o7AdsShowCallback: AdUnitListener) {
        defaultSplash.get().showAd(activity, o7AdsShowCallback)
    }

    /**
     * Unlike the overload that returns an IapOfferState, this variant calls prepareAd and reports
     * progress only through the given listener.
     */
    suspend fun loadSplash(
        activity: Activity,
        listener: ad.selection.AdUnitListener,
    ) {
        initComplete.await()

        return withContext(defaultDispatcher) {
            defaultSplash.get().prepareAd(activity, listener)
        }
    }

    open suspend fun loadHotSplash(activity: Activity): IapOfferState {
        initComplete.await()

        return withContext(defaultDispatcher) {
            hotSplash.get().loadAd(activity)
        }
    }

    override suspend fun loadRewarded(activity: Activity): IapOfferState {
        initComplete.await()

        return withContext(defaultDispatcher) {
            defaultRewarded.get().load(activity)
        }
    }

    override fun showRewarded(activity: Activity, o7AdsShowCallback: AdUnitListener) {
        val loader = defaultRewarded.get() as AdLoader
        loader.selection.setActivity(activity)
        loader.display.show(activity, o7AdsShowCallback)
    }

    /**
     * Listener-based rewarded load: it returns nothing and leaves reporting to the listener passed
     * to the unit.
     */
    suspend fun loadRewarded(
        activity: Activity,
        listener: ad.selection.AdUnitListener,
    ) {
        initComplete.await()

        return withContext(defaultDispatcher) {
            defaultRewarded.get().load(activity, listener)
        }
    }

    override suspend fun loadMrec(activity: Activity): IapOfferState {
        initComplete.await()

        return withContext(defaultDispatcher) {
            ttftvMrec.get().load(activity)
        }
    }

    override fun showMrec(
        activity: Activity,
        container: ViewGroup,
        o7AdsShowCallback: AdUnitListener
    ) {
        // Steps below: store the callback, and, if the display state machine is not locked, attach
        // the container and request SHOW.
        val manager = ttftvMrec.get() as PreferenceCollectorManager
        manager.selection.setActivity(activity)
        val controller = manager.display
        AdUnitMarkers.getMarker(controller.adUnits)
        val executorService = controller.taskExecutorService
        // The executor service's main-thread check runs before the container is attached to the
        // caller's view group below.
        executorService.checkMainThread()
        // The callback is stored even when the state machine is locked, so it is replaced although
        // nothing gets shown.
        controller.showCallback = o7AdsShowCallback
        val stateMachine = controller.stateMachine
        if (!stateMachine.isLocked()) {
            controller.adContainer.attach(container, activity)
            // onDisplayed is submitted to the executor only when SHOW leads to DISPLAYING; any
            // other resulting state leaves the container attached with no displayed notification.
            if (stateMachine.transition(ContainerDisplayStates.SHOW) == ContainerDisplayStates.DISPLAYING) {
                pq.w_2.a(executorService.executor.submit { controller.onDisplayed() })
            }
        }
    }

    override fun closeMrec() {
        (ttftvMrec.get() as PreferenceCollectorManager).display.close(true)
    }

    override suspend fun loadDreamBubble(activity: Activity): IapOfferState {
        initComplete.await()

        return withContext(defaultDispatcher) {
            defaultDreamBubble.get().load(activity)
        }
    }

    /**
     * Follows the same store, attach and transition steps as showMrec, but the unit is cast to
     * ComplianceConfig.
     */
    override fun showDreamBubble(
        activity: Activity,
        container: ViewGroup,
        o7AdsShowCallback: AdUnitListener
    ) {
        val dreamBubble = defaultDreamBubble.get() as ComplianceConfig
        val controller = dreamBubble.display
        AdUnitMarkers.getMarker(controller.adUnits)
        val executorService = controller.taskExecutorService
        executorService.checkMainThread()
        controller.showCallback = o7AdsShowCallback
        val stateMachine = controller.stateMachine
        if (!stateMachine.isLocked()) {
            controller.adContainer.attach(container, activity)
            if (stateMachine.transition(ContainerDisplayStates.SHOW) == ContainerDisplayStates.DISPLAYING) {
                pq.w_2.a(executorService.executor.submit { controller.onDisplayed() })
            }
        }
    }

    override fun closeDreamBubble() {
        (defaultDreamBubble.get() as ComplianceConfig).display.close(true)
    }

    /**
     * Native ads are stubs: loading reports IapOfferLoadedState without loading anything, showing
     * and closing do nothing, and isNativeAdReady always returns false.
     */
    @Deprecated("Native ads are not supported")
    override suspend fun loadNative(activity: Activity): IapOfferState {
        return IapOfferLoadedState
    }

    @Deprecated("Native ads are not supported")
    open fun showNative(activity: Activity, o7AdsShowCallback: AdUnitListener, adViews: Map<String, View>) {
    }

    @Deprecated("Native ads are not supported")
    open fun closeNative() {
    }

    @Deprecated("Native ads are not supported")
    open fun isNativeAdReady(): Boolean {
        return false
    }

    override suspend fun loadGameWallGrid(
        activity: Activity,
    ): IapOfferState {
        initComplete.await()

        return withContext(defaultDispatcher) {
            defaultGameWallGrid.get().load(activity)
        }
    }

    override fun showGameWallGrid(
        activity: Activity,
        o7AdsShowCallback: AdUnitListener,
    ) {
        val adapter = defaultGameWallGrid.get() as GameWallGridAdapter
        adapter.selection.setActivity(activity)
        adapter.display.show(activity, o7AdsShowCallback)
    }

    /**
     * Returns a list of at most one element. It is empty when there is no selection controller or
     * no cached or latest ad, when the ad's adapter is not a VideoAdapter or has no cached video
     * item, or when the gamewall-grid extra is missing or not an AdIconData.
     */
    override fun getGameWallGridIconData(): List<AdIconData>? {
        val selectionController = (defaultGameWallGrid.get() as GameWallGridAdapter).adapter
        var data: AdIconData? = null
        if (selectionController != null) {
            val adAdapter = selectionController.adCache.getCachedOrLatestAd(null)?.adapter
            val videoAdapter = adAdapter as? VideoAdapter
            val extras = videoAdapter?.cachedVideoItem?.let { (it.adapter as VideoAdapter).adSession?.o7AdsExtras }
            data = extras?.get("gamewall-grid") as? AdIconData
        }
        return listOfNotNull(data)
    }

    /**
     * Waits for init before reading the gate; isLoadOnFirstSession below does not wait and uses
     * isEnabledOrFalse instead.
     */
    override suspend fun autoNewsEnabled(): Boolean {
        initComplete.await()

        return (defaultAutoNews.get() as NavidadInventoryEnabledGate).isEnabled()
    }

    override suspend fun isLoadOnFirstSession(): Boolean {
        return (defaultAutoNews.get() as NavidadInventoryEnabledGate)
            .isEnabledOrFalse()
    }

    override suspend fun loadAutoNews(activity: Activity): IapOfferState {
        initComplete.await()

        return withContext(defaultDispatcher) {
            defaultAutoNews.get().load(activity)
        }
    }

    override fun showAutoNews(activity: Activity, o7AdsShowCallback: AdUnitListener) {
        val gate = defaultAutoNews.get() as NavidadInventoryEnabledGate
        gate.selection.setActivity(activity)
        gate.display.show(activity, o7AdsShowCallback)
    }

    override suspend fun manualNewsEnabled(): Boolean {
        initComplete.await()

        return (defaultManualNews.get() as LegacyInventoryEnabledGate).isEnabled()
    }

    override suspend fun loadManualNews(activity: Activity): IapOfferState {
        initComplete.await()

        return withContext(defaultDispatcher) {
            defaultManualNews.get().load(activity)
        }
    }

    override fun showManualNews(activity: Activity, o7AdsShowCallback: AdUnitListener) {
        val gate = defaultManualNews.get() as LegacyInventoryEnabledGate
        gate.selection.setActivity(activity)
        gate.display.show(activity, o7AdsShowCallback)
    }

    /**
     * Returns null unless a selection controller, a cached or latest ad and a MANUAL_NEWS extra
     * all exist; a present extra is returned through toString().
     */
    override fun getManualNewsIconPath(): String? {
        val selectionController = (defaultManualNews.get() as LegacyInventoryEnabledGate).adapter
        var path: String? = null
        if (selectionController != null) {
            val adAdapter = (selectionController.adCache as AdResultCache).getCachedOrLatestAd(null)?.adapter
            if (adAdapter != null) {
                path = adAdapter.getAdExtras()["MANUAL_NEWS"]?.toString()
            }
        }
        return path
    }

    /**
     * Only FULLSCREEN maps to an interstitial renderer; every other size renders as a banner. Each
     * renderer gets two new RtbContextFactory instances built with null arguments.
     */
    override fun createInventoryRenderer(size: InventorySize): InventoryRenderer {
        val type = if (size == InventorySize.FULLSCREEN) AdType2.INTERSTITIAL else AdType2.BANNER

        return InventoryRendererWrapper(
            AdRenderer(
                type,
                RtbContextFactory(null, null),
                taskExecutorService,
                io.bidmachine.k0_2(RtbContextFactory(null, null), taskExecutorService),
            )
        )
    }

    /**
     * Reads the external_dangerous_permissions string array from the given context's resources on
     * every call; nothing is cached.
     */
    override fun getExternalDangerousPermissions(context: Context): List<String> {
        return context.resources
            .getStringArray(R.array.external_dangerous_permissions)
            .toList()
    }

    /**
     * The callback edits the shared settings object in place, so three values are snapshotted
     * first. For example, if isPaidUser flips from false to true, the providers are notified and
     * an update is started; if only other fields change, neither happens.
     */
    override suspend fun updateSettings(callback: (AdsSettings) -> Unit) {
        initComplete.await()

        val oldInterstitialEnabled = settings.isInterstitialEnabled
        val oldPaidUser = settings.isPaidUser
        val oldProviderProxyFactories = settings.adProviderProxyFactories.hashCode()

        callback(settings)

        if (oldInterstitialEnabled != settings.isInterstitialEnabled || oldPaidUser != settings.isPaidUser) {
            // The provider notification is awaited, but update() is launched in
            // updateService.scope and this method returns without waiting for it.
            appConfigUpdated()
            updateService.scope.launch {
                updateService.update()
            }
        }

        // Provider proxy factories are compared by hash code. A mismatch throws only after the
        // callback's other edits have been applied and any update has been launched.
        if (oldProviderProxyFactories != settings.adProviderProxyFactories.hashCode()) {
            throw IllegalStateException("Updating adProviderProxyFactories after init() is not supported")
        }
    }

    internal suspend fun appConfigUpdated() {
        withContext(defaultDispatcher) {
            adProviderService.onAppConfigUpdated()
        }
    }

    /**
     * Provider loading runs on Dispatchers.IO.
     */
    internal suspend fun loadNavidadAdProviders(
        appServices: AppServices,
    ) {
        withContext(Dispatchers.IO) {
            appServices.loadAdProviders()
        }
    }

    suspend fun observeFelisConfigChanges(
        config: AdConfig2?,
    ) {
        // LiveData.observeForever must be called on the main thread, which is why this runs on
        // mainDispatcher; the config argument is not read.
        withContext(mainDispatcher) {
            felisAdsConfigLiveData.observeForever(felisAdsConfigObserver)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        // The flag is written under AdSelectionGuard's lock, so code that reads it under the same
        // lock sees a consistent value; selection is re-enabled before the START event is emitted.
        AdSelectionGuard.stopSelectionLock.withLock {
            AdSelectionGuard.isSelectionStopped = false
        }
        lifecycleObserver.emitEvent(ClientLifecycleEvent.CLIENT_LIFECYCLE_START)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    /**
     * Pause and resume do not touch ad selection; only start and stop change it.
     */
    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
        // Stop sets the guard flag before emitting STOP, mirroring the order in onStart.
        AdSelectionGuard.stopSelectionLock.withLock {
            AdSelectionGuard.isSelectionStopped = true
        }
        lifecycleObserver.emitEvent(ClientLifecycleEvent.CLIENT_LIFECYCLE_STOP)
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    /**
     * Detaches the config observer added in observeFelisConfigChanges and unregisters this
     * instance from the lifecycle of the AppLifecycleComponent, so no further lifecycle callbacks
     * reach it.
     */
    override fun destroy() {
        felisAdsConfigLiveData.removeObserver(felisAdsConfigObserver)
        (AppInstallTracker.getComponent() as AppLifecycleComponent).lifecycle.removeObserver(this)
    }
}
