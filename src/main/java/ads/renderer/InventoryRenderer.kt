package ads.renderer

/** Renders an in-house creative for the app (created by the mediation's createInventoryRenderer). */
interface InventoryRenderer
