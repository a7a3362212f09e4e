package ads.overlay

/** Draws marks over a copy of a bitmap (DebugOverlayRenderer: the app icon and a debug icon). */
interface OverlayRenderer
