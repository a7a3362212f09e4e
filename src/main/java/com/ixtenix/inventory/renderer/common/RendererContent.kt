package com.ixtenix.inventory.renderer.common

import android.view.View
import navidad.factories.VastController

/** What the full-screen host shows, with its settings. */
sealed class RendererContent(val settings: RendererSettings) {
    class Html(val html: String, settings: RendererSettings) : RendererContent(settings)

    class Url(val url: String, settings: RendererSettings) : RendererContent(settings)

    /** A loaded VAST video. */
    class Vast(val content: VastController, settings: RendererSettings) : RendererContent(settings)

    class NativeView(val view: View, settings: RendererSettings) : RendererContent(settings)
}
