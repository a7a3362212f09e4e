package app.events

import com.ixtenix.inventory.api.o7.RemoteConfigService
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig

/** The mediation's saved ad config (the one its config fetch keeps), read through the remote config service. */
class PersistenceServiceImpl(private val remoteConfigService: RemoteConfigService) : PersistenceService, PersistenceStore {
    @Volatile
    private var cached: InventoryConfig? = null

    /** Reads the saved config again; null while none is saved or it can't be read. */
    fun loadInventoryConfig(): InventoryConfig? =
        remoteConfigService.getAdConfig(NavidAdConfig::class.java)?.let { InventoryConfig(it) }.also { cached = it }

    override fun cachedInventoryConfig(): InventoryConfig? = cached
}
