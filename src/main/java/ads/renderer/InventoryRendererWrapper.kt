package ads.renderer

import ads.provider.AdProvider
import ads.rendering.AdRenderer

/** The app's handle on the mediation's ad renderer. */
class InventoryRendererWrapper(val renderer: AdRenderer) : InventoryRenderer, AdProvider {
    override val loader: Any get() = renderer.loader
}
