package app.ads.mediation2

import ads.banner.LegislationData
import app.userdata.Jurisdiction

/** The jurisdiction and legislation data that InMobiConsentManager last applied. */
data class AdUnitSwitchMap(val jurisdiction: Jurisdiction, val data: LegislationData)
