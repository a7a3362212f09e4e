/*
 * Bundles jurisdiction and legislation data, compared by data-class equality in
 * VunglePrivacyUpdater.
 */
package vungle

import ads.banner.LegislationData
import app.userdata.Jurisdiction

data class PrivacyState(
    val jurisdiction: Jurisdiction,
    val data: LegislationData,
)
