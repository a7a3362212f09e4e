/*
 * Records a PASS, MASK or SUPPRESS mode for five privacy groups and runs the caller's callback
 * matching a group's mode. apply and applyRunnables branch only on sensitiveId, ignoring the other
 * four fields; applyFingerprint and applyLocation branch on their own groups.
 */
package ads.privacy

/**
 * Tri-state restriction mode for each privacy group.
 */
data class PrivacyGroupRestrictions(
    val sensitiveId: RestrictionMode = RestrictionMode.SUPPRESS,
    val network: RestrictionMode = RestrictionMode.SUPPRESS,
    val preciseLocation: RestrictionMode = RestrictionMode.SUPPRESS,
    val deviceFingerprint: RestrictionMode = RestrictionMode.SUPPRESS,
    val demographics: RestrictionMode = RestrictionMode.SUPPRESS
) {
    fun apply(
        onPass: () -> Unit = {},
        onMask: () -> Unit = {},
        onSuppress: () -> Unit = {}
    ) {
        when (this.sensitiveId) {
            RestrictionMode.PASS -> onPass()
            RestrictionMode.MASK -> onMask()
            RestrictionMode.SUPPRESS -> onSuppress()
        }
    }

    /**
     * Bridges Java Runnables into apply; with sensitiveId set to MASK, only mask.run() is called.
     */
    fun applyRunnables(pass: Runnable, mask: Runnable, suppress: Runnable) {
        apply(pass::run, mask::run, suppress::run)
    }

    inline fun applyFingerprint(onPass: () -> Unit, onMask: () -> Unit) {
        when (deviceFingerprint) {
            RestrictionMode.PASS -> onPass()
            RestrictionMode.MASK -> onMask()
            // Suppression runs neither lambda, so callers get no signal for it.
            RestrictionMode.SUPPRESS -> {}
        }
    }

    inline fun applyLocation(onPass: () -> Unit, onMask: () -> Unit) {
        when (preciseLocation) {
            RestrictionMode.PASS -> onPass()
            RestrictionMode.MASK -> onMask()
            RestrictionMode.SUPPRESS -> {}
        }
    }

    companion object {
        /**
         * Unlike the constructor, whose defaults suppress every group, this factory passes all
         * five.
         */
        fun create(): PrivacyGroupRestrictions = PrivacyGroupRestrictions(
            sensitiveId = RestrictionMode.PASS,
            network = RestrictionMode.PASS,
            preciseLocation = RestrictionMode.PASS,
            deviceFingerprint = RestrictionMode.PASS,
            demographics = RestrictionMode.PASS
        )
    }
}
