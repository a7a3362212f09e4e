package inventory.adunit

import ad.selection.AdSelectorFactoryBundle
import ad.selection.AdUnitHandlerBase
import ad.selection.AdUnitListener
import ads.adapter.AdAdapterContext
import ads.loader.AdLoader
import android.app.Activity
import app.services.AppServices
import app.userdata.ConsentStatus
import com.ixtenix.inventory.api.core.AdUnits
import events.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import selection.storage.AdNetworkConfig
import selection.storage.DefaultAdNetworkConfig
import ui.container.ContainerHolder
import kotlin.time.Duration.Companion.milliseconds

/**
 * Handler for one ad unit. It moves selections into the display storage and decides,
 * based on the ad unit config and the consent state, whether ads should be requested again.
 */
class AdUnitHandler(
    analyticsNetwork: AdAdapterContext,
    loadAdUnits: AdSelectorFactoryBundle,
    adNetworkConfig: AdNetworkConfig,
    selectionStorage: AdNetworkConfig,
    adUnitLoader: AdLoader,
    appServices: AppServices,
    env: ContainerHolder,
    adUnit: AdUnits,
    backgroundDispatcher: EventBus
) : AdUnitHandlerBase(
    analyticsNetwork,
    loadAdUnits,
    adNetworkConfig,
    adUnitLoader,
    appServices,
    env,
    adUnit,
    backgroundDispatcher
) {
    /**
     * Kept here because the base class only receives adNetworkConfig.
     */
    private val selectionStorage = selectionStorage

    /**
     * Null until shouldRequestRefresh returns false; then true unless the consent status is
     * PASSED.
     */
    var consentDenied: Boolean? = null

    /**
     * Only true counts in the checks below; null and false are treated alike.
     */
    var consentGiven: Boolean? = null

    override suspend fun loadAdUnits(activity: Activity, listener: AdUnitListener) {
        load(activity) {
            launch {
                // Listener notification, storage sync and the refresh check all wait 500 ms inside
                // this launch.
                delay(500.milliseconds)

                // Dispatchers.Main needed because ad unit loading can run in non
                // main threads, depending on ad unit network implementation.
                withContext(Dispatchers.Main) { listener.onAdSource(adUnit) }
                syncSelectionAndDisplayStorage()
                // Refreshing stops only when the config enables first selection reload,
                // consentGiven is true and the status is PASSED; a missing config counts as false.
                if (fetchAdUnitConfigValue() == true && consentGiven == true
                    && appServices.consentCoordinator.consentStatus() == ConsentStatus.PASSED
                ) {
                    stopRefreshing()
                }
            }
        }
    }

    /**
     * Returns null when nothing is found and Unit after a move. Throws ClassCastException if
     * adNetworkConfig is not a DefaultAdNetworkConfig.
     */
    private fun syncSelectionAndDisplayStorage(): Unit? {
        val storage = adNetworkConfig as DefaultAdNetworkConfig
        return storage.find(null)?.let { fromSelection ->
            // Move the selection out of the selection storage into the display storage
            storage.lock.lock()
            val entries = storage.entries
            // The lock is released in finally, so a failing removal cannot leave it held; the add
            // below runs outside the lock.
            try {
                if (entries.contains(fromSelection)) {
                    entries.remove(fromSelection)
                }
            } finally {
                storage.lock.unlock()
            }
            selectionStorage.add(fromSelection)
            Unit
        }
    }

    /**
     * @return whether ads should be requested again
     */
    override suspend fun shouldRequestRefresh(): Boolean {
        // && binds tighter than ||, so this is false when all three consent conditions hold or
        // when the selection storage is empty, whatever the consent state.
        val shouldReloadWhenConsentUnknown =
            !(fetchAdUnitConfigValue() == true
                    && consentGiven == true
                    && (appServices.consentCoordinator.consentStatus() == ConsentStatus.PASSED)
                    || selectionStorage.size() <= 0)

        // consentDenied is only updated on the no-refresh path.
        if (!shouldReloadWhenConsentUnknown) {
            consentDenied =
                !(appServices.consentCoordinator.consentStatus() == ConsentStatus.PASSED)
        }
        return shouldReloadWhenConsentUnknown
    }

    /**
     * Returns the ad unit's first selection reload setting from the inventory config.
     *
     * @return whether to reload on first consent for this ad unit, or `null` if there is no config
     */
    suspend fun fetchAdUnitConfigValue(): Boolean? =
        appServices.persistenceService.loadInventoryConfig()?.findAdUnitConfig(adUnit)?.enableFirstSelectionReload
}
