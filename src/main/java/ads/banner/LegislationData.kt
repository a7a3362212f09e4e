package ads.banner

import app.userdata.ConsentStatus
import app.userdata.LegislationUserData

/**
 * hasPassedPelneFen is a ConsentStatus rather than a Boolean, unlike the other flags.
 */
data class LegislationData(
    val isIbaAdapter: Boolean,
    val hasPassedPelneFen: ConsentStatus,
    val isChildDirected: Boolean,
    val hasIbaConsent: Boolean,
    val isDataSharingAllowed: Boolean,
    val legislationUserData: LegislationUserData
)
