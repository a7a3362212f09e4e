/*
 * Moves non-IAB GDPR consents from the legacy "consent_preferences" SharedPreferences file into a
 * NonIabVendor list that the caller supplies. isTransformationNeeded is true only when the store's
 * O7Compliance_IsObsoleteDataTransformed flag is false, defaulting to false, and the legacy
 * "consent_providers" string exists. transform parses that string as a JSON map of Consent objects
 * keyed by string and converts each value to a NonIabVendor. It then logs the count as a
 * breadcrumb and appends the results, leaving the map keys unused.
 */
package com.ixtenix.compliance.core.obsoletedata.transformer

import android.content.Context
import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferenceStore
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import obsoletedata.ObsoleteDataTransformer
import sdk.games.compliance.core.data.internal.persistence.JsonParser

internal class GdprNonIabConsentDataTransformer(
    private val sharedPreferences: SharedPreferenceStore,
    private val jsonParser: JsonParser,
    private val context: Context
) : ObsoleteDataTransformer(
    packageName = "consent_gdpr"
) {

    override fun isTransformationNeeded(): Boolean {
        return !sharedPreferences.getBoolean(
            key = "O7Compliance_IsObsoleteDataTransformed",
            default = false
        ) &&
                context.getSharedPreferences(
                    "consent_preferences",
                    Context.MODE_PRIVATE,
                )
                    .getString(
                        "consent_providers",
                        null,
                    ) != null
    }

    override fun transform(nonIabVendorList: MutableList<NonIabVendor>) {
        val consentPreferences = context.getSharedPreferences(
            "consent_preferences",
            Context.MODE_PRIVATE,
        )
        // When the entry is missing, transform returns without touching the list, so calling it
        // while the legacy data is absent changes nothing.
        val consentProviders = consentPreferences.getString(
            "consent_providers",
            null
        ) ?: return

        val type = Types.newParameterizedType(MutableMap::class.java, String::class.java, Consent::class.java)

        val nonIabConsents = jsonParser.fromJson<Map<String, Consent>>(
            json = consentProviders,
            type = type
        )?.values?.map {
            NonIabVendor(
                id = it.id,
                name = it.displayName,
                consent = it.approved,
                timestamp = it.timestamp
            )
        }

        FelisErrorReporting.reportBreadcrumb(
            "[GdprNonIabConsentDataTransformer] nonIabConsents = ${nonIabConsents?.size}"
        )

        // If parsing yields null, the breadcrumb reports "null" and the list stays unchanged.
        // Otherwise the vendors are appended after any entries the list already holds.
        nonIabConsents?.let { nonIabVendorList.addAll(it) }
    }

    @JsonClass(generateAdapter = true)
    data class Consent(
        @Json(name = "id")
        var id: String,
        @Json(name = "displayName")
        var displayName: String,
        @Json(name = "consentProvided")
        val approved: Boolean = false,
        @Json(name = "alreadyShown")
        val shown: Boolean = false,
        @Json(name = "consentTimestamp")
        val timestamp: Long = -1,

        @Json(name = "aN")
        val adNetwork: String? = null,
        @Json(name = "cPN")
        val consentPopupName: String? = null
    ) {
        /**
         * The short fields take precedence over the long ones. A non-null aN replaces id and a
         * non-null cPN replaces displayName, so id "x" with aN "net1" ends up as id "net1".
         */
        init {
            adNetwork?.let { id = it }
            consentPopupName?.let { displayName = it }
        }
    }
}
