package ke

/**
 * Compliance A/B test config: the age gate slider experiment type the user is in.
 */
internal data class ComplianceAbTest(val pelneFenSliderType: Int)
