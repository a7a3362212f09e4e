/*
 * Connects the engine's inventory messages for cross-promotion news to the promo provider, the
 * auto-news and manual-news ad placements, billing and connectivity. initNews registers listeners
 * and launches an init routine; checkAndInitNews then decides whether a promo button replaces
 * manual news, starts the ad loads, and falls back to the legacy manager's own initNews at most
 * once. Before auto news is loaded or shown, updatePromoSettings waits on readyDeferred and pushes
 * purchasable offers to the ad SDK. The atomic flags and manualNewsPending are shared between
 * these paths and the engine callbacks.
 */
package app.selsanix

import ads.core.AdController
import adcontrol.AdControllerImpl
import adcontrol.showAd
import android.content.res.Configuration
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.promo.LegacySelsaNix
import com.ixtenix.engine.promo.SelsaNixManager
import com.ixtenix.felis.billing.api.Billing
import app.installed.AdConfig2
import app.installed.BillingTracker
import connectivity.ConnectivityListener
import connectivity.ConnectivityObserver
import app.engine.EngineBridge
import app.engine.EngineMessenger
import ads2.AutoNewsIapOfferProduct
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LoggerFactory2
import app.ads.ObserverWrapper
import org.json.JSONObject
import promo.PromoProvider
import promoimpl.PromoButtonClickHandler
import promoimpl.PromoButtonRefresher
import promoimpl.PromoProviderImpl
import promoimpl.PromoSettings
import promoimpl.PromoSettingsLoader
import promoimpl.PromoState
import purchases.PurchaseDetails
import purchases.PurchaseRecord
import app.backoff.SettingsRequest
import utils.CursorUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Presenter for the promo news (cross-promotion) system.
 *
 * Responsibilities:
 * - Initialize and manage the promo news state
 * - Configure promo ad providers
 * - Check auto-news and manual-news eligibility
 * - Load the promo button icon
 * - Handle manual news button display
 * - Forward lifecycle callbacks to the legacy SelsaNixManager
 *
 * Implements SelsaNixBinding for inventory messaging and
 * DefaultLifecycleObserver for activity lifecycle forwarding.
 */
class SelsaNixPresenter(
    internal val engineMessenger: EngineMessenger,
    private val activity: FragmentActivity,
    internal val legacyManager: LegacySelsaNix,
    private val ads: AdController,
    private val billing: Billing,
    val promoProvider: PromoProvider?,
    private val connectivityObserver: ConnectivityObserver,
    private val config: AdConfig2,
    internal val scope: CoroutineScope,

    ) : InventoryBinding.SelsaNixBinding, DefaultLifecycleObserver {

    /**
     * If no promo button URL is pending, the impression goes to the legacy manager, but only after
     * legacy init ran and manual news is still enabled. If one is pending, the flag is consumed
     * and the promo click handler runs on the promo state's own scope, not on this presenter's
     * scope.
     */
    override fun onManualNewsButtonImpression() {
        if (!manualNewsPending) {
            if (initialized.get() && manualNewsReady.get()) {
                legacyManager.onManualNewsButtonImpression()
            }
            return
        }
        // The flag is cleared before the casts and null checks, so a missing promo or empty image
        // URL still uses up the pending impression.
        manualNewsPending = false
        val state = promoProvider as PromoProviderImpl? ?: return
        val button = state.currentPromo() as PromoState? ?: return
        val promoButton = button.creative.promoButton?.takeIf { it.imageUrl.length > 0 } ?: return
        val coroutineScope = button.scopeProvider.get() as CoroutineScope
        coroutineScope.launch(block = PromoButtonClickHandler(button, promoButton))
    }

    /**
     * Set to true only when updateManualNewsButton sends a non-empty URL to a non-paid user; it
     * routes the next impression to the promo button.
     */
    var manualNewsPending = false

    /**
     * These three calls cast to SelsaNixManager and throw ClassCastException for any other
     * LegacySelsaNix implementation.
     */
    override fun afterFirstRoomSceneLoad() {
        (legacyManager as SelsaNixManager).afterFirstRoomSceneLoad()
    }

    override fun clearSelsaNix() {
        (legacyManager as SelsaNixManager).clearSelsaNix()
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        (legacyManager as SelsaNixManager).onConfigurationChanged(configuration)
    }

    override fun onBackPressed() {
        legacyManager.onBackPressed()
    }

    /**
     * Both open calls run their routine on the presenter's scope and hand it this presenter, so
     * they can reach the internal checkDsp methods.
     */
    override fun openManualNews() {
        scope.launch(block = OpenManualNews(this))
    }

    override fun openManualNewsOnPlacement(placement: String) {
        legacyManager.openManualNewsOnPlacement(placement)
    }

    override fun openAutoNews() {
        scope.launch(block = OpenAutoNews(this))
    }

    /**
     * The listener is added here and removed in onDestroy, so it is attached only while the
     * activity lifecycle is between those two events.
     */
    override fun onCreate(owner: LifecycleOwner) {
        billing.addPaidUserChangedListener(billingListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        billing.removePaidUserChangedListener(billingListener)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    /**
     * Ensures legacyManager.initNews runs at most once, even if checkAndInitNews runs repeatedly.
     */
    internal val initialized = AtomicBoolean(false)
    /**
     * Starts true, so legacy impressions are forwarded until a promo button is found;
     * checkAndInitNews and updateLegacyManualNewsButtonHandling set it to the opposite of
     * buttonShown.
     */
    private val manualNewsReady = AtomicBoolean(true)
    internal val newsInitRequested = AtomicBoolean(false)
    /**
     * updatePromoSettings suspends on this until it is completed, so offers are never pushed
     * before that point.
     */
    internal val readyDeferred = CompletableDeferred<Unit>()

    /**
     * Kept in a field so the same instance is removed in onDestroy.
     */
    private val billingListener = BillingListener(this, 0)

    /**
     * Registering in the constructor lets the lifecycle replay onCreate if the activity is already
     * created, so the billing listener is still attached. Config updates are observed with the
     * activity as owner.
     */
    init {
        activity.lifecycle.addObserver(this)
        val configUpdates = (config as BillingTracker).configUpdates()
        val configObserver = ConfigObserver(this, 0)
        val wrapperBool = ObserverWrapper(3, configObserver)
        configUpdates.observe(activity, wrapperBool)
    }

    /**
     * Returns without work when there is no provider or the fetched config says no update is
     * needed. Otherwise it loads purchase records on the settings' work context and maps each to a
     * product id and price pair, so three records become three offers sent in one request. Nothing
     * is sent if the SDK is null.
     */
    suspend fun updatePromoSettings() {
        val provider = promoProvider ?: return
        val flag = (config as BillingTracker).fetchConfig()
        if (!CursorUtils.shouldUpdatePromoSettings(flag)) return
        readyDeferred.await()
        val state = provider as PromoProviderImpl
        val value = state.promoSettings.value as PromoSettings
        val iterable = withContext(value.workContext, PromoSettingsLoader(value)) as Iterable<PurchaseRecord>
        val list = iterable.map {
            val pd = it as PurchaseDetails
            AutoNewsIapOfferProduct(pd.productId, pd.price)
        }
        (ads as AdControllerImpl).sdk?.updateSettings(SettingsRequest(list, 1))
    }

    /**
     * Paid users get no connectivity or purchase listeners and no init routine.
     */
    override fun initNews() {
        if (billing.isPaidUser()) return
        newsInitRequested.set(true)
        val monitor = connectivityObserver
        val listener = ConnectivityListener(this, 1)
        monitor.addListener(listener)
        billing.addPurchaseUpdateListener(CollectorContinuation(this, 0))
        scope.launch(block = InitNewsRoutine(this))
    }

    /**
     * A non-empty URL sends a JSON payload with an "img" key, then marks manual news ready, in
     * that order. A null or empty URL, or a paid user, only sends "false" and clears the pending
     * flag.
     */
    fun updateManualNewsButton(imageUrl: String?) {
        if (imageUrl != null && imageUrl.length != 0 && !billing.isPaidUser()) {
            manualNewsPending = true
            val json = JSONObject()
            json.put("img", imageUrl)
            val payload = json.toString()
            val bridge = engineMessenger as EngineBridge
            bridge.sendMessage("SelsaNixPlugin", "UpdateManualNewsButton", payload)
            val bridge2 = engineMessenger as EngineBridge
            bridge2.sendMessage("SelsaNixPlugin", "SetManualNewsReady", "true")
        } else {
            manualNewsPending = false
            val bridge = engineMessenger as EngineBridge
            bridge.sendMessage("SelsaNixPlugin", "SetManualNewsReady", "false")
        }
    }

    /**
     * Without a connection type it returns before changing any flag.
     */
    suspend fun checkAndInitNews() {
        if (connectivityObserver.getConnectionType() == null) return
        // Besides reporting availability, this may start a background refresh of the button image.
        val buttonShown = loadPromoButton()
        val enabled = !buttonShown
        manualNewsReady.set(enabled)
        val manager = legacyManager as SelsaNixManager
        manager.newsEnabled = enabled
        if (buttonShown) {
            manager.manualNewsReady = false
        }
        val autoNewsAvailable = checkAutoNewsEligibility()
        var manualNewsAvailable = false
        if (!buttonShown) {
            manualNewsAvailable = checkManualNewsEligibility()
        }
        // Example: auto news enabled and a promo button shown gives false, so legacy init is
        // skipped. Auto enabled, no button and manual news disabled gives true.
        val needInit = !autoNewsAvailable || (!buttonShown && !manualNewsAvailable)
        if (!initialized.get() && needInit) {
            initialized.set(true)
            legacyManager.initNews()
        }
    }

    /**
     * Returns only whether the placement is enabled. The load result arrives later through the
     * callbacks, and offers are updated first so the load can use them.
     */
    suspend fun checkAutoNewsEligibility(): Boolean {
        val autoNewsAd = (ads as AdControllerImpl).autoNewsAd
        val available = autoNewsAd.isEnabled()
        if (!available) return available
        updatePromoSettings()
        val load = PromoCallback(this, 1)
        val error = PromoCallback(this, 2)
        autoNewsAd.load(load, error)
        return available
    }

    /**
     * Unlike auto news, this does not update promo settings before loading.
     */
    suspend fun checkManualNewsEligibility(): Boolean {
        val manualNewsAd = (ads as AdControllerImpl).manualNewsAd
        val available = manualNewsAd.isEnabled()
        if (available) {
            val load = PromoCallback(this, 3)
            val error = PromoCallback(this, 4)
            manualNewsAd.load(load, error)
        }
        return available
    }

    /**
     * Returns whether the current promo creative is available. When it is available but has no
     * image URL, it starts a refresher for that promo state.
     */
    suspend fun loadPromoButton(): Boolean {
        val provider = promoProvider as PromoProviderImpl?
        val button = provider?.currentPromo() as PromoState?
        val canShow = button?.creative?.isAvailable() ?: false
        if (canShow) {
            val imageUrl = (provider?.currentPromo() as PromoState?)?.creative?.promoButton?.imageUrl
            val needsRefresh = imageUrl == null || imageUrl.length == 0
            if (needsRefresh && provider != null) {
                val state = provider.currentPromo() as PromoState?
                if (state != null) {
                    val cb = PromoCallback(this, 0)
                    val promo = state
                    // Starts the button refresh only once per promo state
                    if (!promo.refreshStarted) {
                        promo.refreshStarted = true
                        // The new scope is built from the promo's context and stored on the promo,
                        // so the refresh is tied to that state rather than to the presenter.
                        val newScope = CoroutineScope(promo.scopeContext)
                        promo.refreshScope = newScope
                        newScope.launch(block = PromoButtonRefresher(promo, cb))
                    }
                }
            }
        }
        return canShow
    }

    /**
     * When the placement is disabled, only the optional onUnavailable runs. Otherwise offers are
     * updated before the ad is shown, and onClosed is handed to the show callback.
     */
    internal suspend fun checkDspAutoNews(onClosed: () -> Unit, onUnavailable: (() -> Unit)?) {
        val adController = ads as AdControllerImpl
        val available = adController.autoNewsAd.isEnabled()
        LoggerFactory2.getLogger().debug("Auto news available: ${adController.autoNewsAd.isEnabled()}")
        if (!available) {
            onUnavailable?.invoke()
            return
        }
        updatePromoSettings()
        showAd(adController.autoNewsAd, NewsAdCallback(onClosed, 1))
    }

    /**
     * The manual counterpart shows the ad without updating promo settings.
     */
    internal suspend fun checkDspManualNews(onClosed: () -> Unit, onUnavailable: (() -> Unit)?) {
        val adController = ads as AdControllerImpl
        if (adController.manualNewsAd.isEnabled()) {
            showAd(adController.manualNewsAd, NewsAdCallback(onClosed, 0))
        } else {
            onUnavailable?.invoke()
        }
    }

    /**
     * False when there is no provider or no current promo.
     */
    internal suspend fun isPromoButtonAvailable(): Boolean {
        val provider = promoProvider ?: return false
        val promo = (provider as PromoProviderImpl).currentPromo() ?: return false
        return (promo as PromoState).creative.isAvailable()
    }

    /**
     * Applies the same flag changes as checkAndInitNews. The manager's manualNewsReady is only
     * forced to false here and is never set back to true.
     */
    internal fun updateLegacyManualNewsButtonHandling(buttonShown: Boolean) {
        val enabled = !buttonShown
        manualNewsReady.set(enabled)
        val manager = legacyManager as SelsaNixManager
        manager.newsEnabled = enabled
        if (buttonShown) {
            manager.manualNewsReady = false
        }
    }

    companion object
}
