/*
 * A rendered ad holding a nullable creative, an optional bid id and rendering settings.
 */
package ads.bidding

data class Renderer(
  override val creative: String?,
  val bidId: String? = null,
  override val renderingSettings: RenderingSettings = RenderingSettings(),
) : RenderedAd
