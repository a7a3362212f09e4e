package ads.bidding

/** What the mediation hands an adapter's load: Default, Renderer (a won bid's creative) or TailMediation. */
interface AdLoadParams {
    val renderingSettings: RenderingSettings
}
