package ads.bidding

/** What the selection hands an adapter to load with: Default, Renderer (RenderedAd) or TailMediation. */
interface AdLoadParams {
    val renderingSettings: RenderingSettings
}
