package app.navidad.inventory

import adview.AdViewHost
import ads2.IapOfferFailedState
import ads2.IapOfferState
import android.app.Activity
import launcher.AdUnitLauncherBase
import core.LegacyEnabledGate
import ad.selection.AdUnitLauncher
import app.events.PersistenceStore

/**
 * Legacy placement-enabled gate.
 *
 * When no config is available the placement is reported as disabled.
 */
internal class LegacyInventoryEnabledGate(
    val delegate: AdUnitLauncher,
    val placement: AdViewHost,
) : LegacyEnabledGate {

    /**
     * Null for any other launcher type, so isEnabled then returns false.
     */
    val adapter: LegacyInventoryAdapter? = delegate as? LegacyInventoryAdapter

    /**
     * Runs at construction, so the cast throws then if persistenceService is not a
     * PersistenceStore.
     */
    init {
        // Looks up the cached config for the adapter's placement; the result is not kept.
        adapter?.let {
            (it.appServices.persistenceService as PersistenceStore).cachedInventoryConfig()?.findAdUnitConfig(it.placement)
        }
    }

    suspend fun isEnabled(): Boolean {
        return adapter?.isAdUnitEnabled() ?: false
    }

    val selection get() = (delegate as AdUnitLauncherBase).selection
    val display get() = (delegate as AdUnitLauncherBase).display

    /** Loads only while the unit is enabled. */
    override suspend fun load(activity: Activity): IapOfferState =
        if (isEnabled()) (delegate as AdUnitLauncherBase).loader.load(activity) else IapOfferFailedState
}
