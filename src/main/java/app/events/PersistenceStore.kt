package app.events

/** Keeps the last ad config that the mediation read. */
interface PersistenceStore {
    fun cachedInventoryConfig(): InventoryConfig?
}
