package ads.overlay

/** Draws marks over a screenshot's bitmap (DebugOverlayRenderer: the app icon and a debug icon). */
interface OverlayRenderer
