package app.events

/** Keeps the last ad config that the mediation read. */
interface PersistenceStore {
    fun cachedInventoryConfig(): InventoryConfig?

    /** The saved ad config, read again. */
    fun inventoryConfig(): InventoryConfig?
}
