package ads.renderer

import ads.rendering.AdRenderer

/** The app's handle on the mediation's ad renderer. */
class InventoryRendererWrapper(val renderer: AdRenderer) : InventoryRenderer
