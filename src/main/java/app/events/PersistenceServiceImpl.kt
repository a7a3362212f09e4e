package app.events

import com.ixtenix.felis.core.config.Config
import com.ixtenix.inventory.api.o7.RemoteConfigService
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

/**
 * The mediation's saved ad config (the one its config fetch keeps), read through the remote config
 * service, and the Felis config ([felisConfig]) that names the realtime event hosts.
 */
class PersistenceServiceImpl(private val remoteConfigService: RemoteConfigService, val felisConfig: Config? = null) : PersistenceService, PersistenceStore {
    @Volatile
    private var cached: InventoryConfig? = null

    /** Reads the saved config again; null while none is saved or it can't be read. */
    fun loadInventoryConfig(): InventoryConfig? =
        remoteConfigService.getAdConfig(NavidAdConfig::class.java)?.let {
            InventoryConfig(it, remoteConfigService.getAdConfig(InventoryConfig.SavedGrid::class.java)?.navidad)
        }.also { cached = it }

    override fun cachedInventoryConfig(): InventoryConfig? = cached

    override fun inventoryConfig(): InventoryConfig? = loadInventoryConfig()

    /** The reporting id that the saved config gives this user, or null. */
    fun loadReportId(): String? = remoteConfigService.getAdConfig(InventoryConfig.SavedGrid::class.java)?.reportingId
}
