/*
 * Compares the current regulation, subject data and a fixed list of check values with the last
 * snapshot, and reports which of the three groups differ. The baseline is taken when the object is
 * built, and each pendingChanges call replaces it, so every change is reported once.
 */
package sdk.games.compliance.core.collector

import sdk.games.compliance.api.model.PreferenceChange
import sdk.games.compliance.api.model.Preferences
import sdk.games.compliance.core.rules.checker.CheckerFactory

/**
 * Remembers what listeners were last told (regulation, subject data, the feature checks) and
 * gives the changes since, or null when nothing changed.
 */
internal class PreferenceStateController(
    private val preferences: Preferences,
    private val checkerFactory: CheckerFactory,
) {
    var isCollected = false
    private var last = snapshot()

    /**
     * The third part is a list of booleans in CHECKS order, so one flipped check makes the lists
     * unequal.
     */
    private fun snapshot() = Triple(
        preferences.getRegulation(),
        preferences.getSubjectData(),
        checkerFactory.create().let { checker -> CHECKS.map { checker.getComplianceCheck(it).value } },
    )

    fun pendingChanges(): List<PreferenceChange>? {
        val now = snapshot()
        val changes = ArrayList<PreferenceChange>()
        if (now.first != last.first) changes.add(PreferenceChange.REGULATION)
        if (now.second != last.second) changes.add(PreferenceChange.SUBJECT_DATA)
        if (now.third != last.third) changes.add(PreferenceChange.COMPLIANCE_CHECKS)
        last = now
        return changes.takeIf { it.isNotEmpty() }
    }

    companion object {
        val CHECKS = listOf(
            "INTEREST_BASED_ADS", "IN_APP_PURCHASES", "THIRD_PARTY_ANALYTICS", "THIRD_PARTY_USER_ACCOUNT",
            "RATE_APP", "NON_KIDS_CONTENT",
        )
    }
}
