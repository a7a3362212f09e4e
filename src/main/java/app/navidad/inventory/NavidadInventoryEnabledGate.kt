package app.navidad.inventory

import adview.AdViewHost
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
     * Null when the delegate is another launcher type, and both checks then report false.
     */
    val adapter = delegate as? NavidadInventoryAdapter

    suspend fun isEnabled(): Boolean =
        adapter?.isAdUnitEnabled() ?: false

    suspend fun isEnabledOrFalse(): Boolean =
        adapter?.getAdUnitConfig() ?: false
}
