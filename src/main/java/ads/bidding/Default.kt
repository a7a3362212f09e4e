/*
 * Load parameters with optional targeting values; rendering settings default to non-adaptive.
 */
package ads.bidding

data class Default(
  val targetingParams: Map<String, Any?>? = null,
  override val renderingSettings: RenderingSettings = RenderingSettings(),
) : AdLoadParams
