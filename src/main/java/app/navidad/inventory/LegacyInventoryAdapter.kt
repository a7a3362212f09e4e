/*
 * Launches ad units for the legacy inventory on top of AdUnitLauncherBase. loadAdUnits passes each
 * batch from startLoad to performLoad on the app scope. isAdUnitEnabled checks whether the stored
 * inventory config has an entry for this placement.
 */
package app.navidad.inventory

import android.app.Activity
import com.ixtenix.inventory.api.core.AdUnits
import container.AdViewContainer
import ads3.AppServices
import events.EventBus
import kotlinx.coroutines.launch
import ad.selection.AdSelectorFactoryBundle
import launcher.AdUnitLauncherBase
import ad.selection.AdUnitListener
import inventory.adunit.AdLoader
import network.AdNetworkConfig
import app.events.PersistenceServiceImpl
import verification.VerificationProvider

/**
 * Adapter for the legacy inventory.
 */
internal class LegacyInventoryAdapter(
    verification: VerificationProvider,
    selectors: AdSelectorFactoryBundle,
    networkConfig: AdNetworkConfig,
    loader: AdLoader,
    services: AppServices,
    container: AdViewContainer,
    units: AdUnits,
    eventBus: EventBus
) : AdUnitLauncherBase(verification, selectors, networkConfig, loader, services, container, units, eventBus) {

    /**
     * Returns once the launches are started, not after the loads finish.
     */
    override suspend fun loadAdUnits(activity: Activity, listener: AdUnitListener) {
        // Each set of ad units handed over is loaded in its own coroutine.
        startLoad(activity) { adUnits ->
            appServices.scope.launch { performLoad(adUnits, activity, listener) }
        }
    }

    suspend fun isAdUnitEnabled(): Boolean {
        // The cast fails for any other persistence service. A missing config and a missing
        // placement entry both give false.
        return (appServices.persistenceService as PersistenceServiceImpl).loadInventoryConfig()?.findAdUnitConfig(placement) != null
    }
}
