/*
 * Gates loading on the Navidad adapter's stored config, failing the load when the placement has no
 * entry.
 */
package app.navidad.inventory

import adview.AdViewHost
import ads2.IapOfferFailedState
import ads2.IapOfferState
import android.app.Activity
import launcher.AdUnitLauncherBase
import core.InventoryEnabledGate
import ad.selection.AdUnitLauncher

/**
 * Enabled gate that delegates to [NavidadInventoryAdapter].
 */
internal class NavidadInventoryEnabledGate(
    val delegate: AdUnitLauncher,
    val placement: AdViewHost,
) : InventoryEnabledGate {

    /**
     * This is null for other launchers, and then both checks below give false.
     */
    val adapter = delegate as? NavidadInventoryAdapter

    suspend fun isEnabled(): Boolean =
        adapter?.isAdUnitEnabled() ?: false

    /**
     * Gives the entry's loadOnFirstSession, with false standing in for null.
     */
    suspend fun isEnabledOrFalse(): Boolean =
        adapter?.getAdUnitConfig() ?: false

    /**
     * Both getters throw unless the delegate is an AdUnitLauncherBase.
     */
    val selection get() = (delegate as AdUnitLauncherBase).selection
    val display get() = (delegate as AdUnitLauncherBase).display

    /** Loads only while the unit is enabled. */
    override suspend fun load(activity: Activity): IapOfferState =
        if (isEnabled()) (delegate as AdUnitLauncherBase).loader.load(activity) else IapOfferFailedState
}
