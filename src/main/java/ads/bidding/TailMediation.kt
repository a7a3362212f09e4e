/*
 * Load parameters whose tail-mediation score, adjustment factor, partner, third-party response and
 * targeting all default to null.
 */
package ads.bidding

data class TailMediation(
  val tailMediationScore: Double? = null,
  val tailMediationAdjustmentFactor: Double? = null,
  val tailMediationPartner: String? = null,
  val thirdPartyAdResponse: Map<String, Any?>? = null,
  val targetingParams: Map<String, Any?>? = null,
  override val renderingSettings: RenderingSettings = RenderingSettings(),
) : AdLoadParams
