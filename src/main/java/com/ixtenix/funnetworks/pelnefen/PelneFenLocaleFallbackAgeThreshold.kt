/*
 * Maps country codes to fallback age thresholds: 13 for US, 14 for CN and AT, and 16 for every
 * other entry. A case-insensitive lookup picks the entry for a given locale string.
 */
package com.ixtenix.funnetworks.pelnefen

import java.util.NoSuchElementException

enum class PelneFenLocaleFallbackAgeThreshold(val threshold: Int, val locale: String) {

    CN(14, "CN"),

    US(13, "US"),

    AT(14, "AT"),

    BE(16, "BE"),

    BG(16, "BG"),

    HR(16, "HR"),

    CY(16, "CY"),

    CZ(16, "CZ"),

    DK(16, "DK"),

    EE(16, "EE"),

    FI(16, "FI"),

    FR(16, "FR"),

    DE(16, "DE"),

    GR(16, "GR"),

    HU(16, "HU"),

    IS(16, "IS"),

    IE(16, "IE"),

    IT(16, "IT"),

    LV(16, "LV"),

    LI(16, "LI"),

    LT(16, "LT"),

    LU(16, "LU"),

    MT(16, "MT"),

    NL(16, "NL"),

    NO(16, "NO"),

    PL(16, "PL"),

    PT(16, "PT"),

    RO(16, "RO"),

    SK(16, "SK"),

    SI(16, "SI"),

    ES(16, "ES"),

    SE(16, "SE"),

    CH(16, "CH");

    companion object {

        // Case-insensitive lookup; throws when no entry matches the locale
        @JvmStatic
        @Throws(NoSuchElementException::class)
        fun fromLocale(locale: String): PelneFenLocaleFallbackAgeThreshold {
            // Scans the entries in declaration order. For example, "de" matches DE and returns the
            // threshold 16, while "GB" has no entry, so first throws NoSuchElementException.
            return values().first { it.locale.equals(locale, true) }
        }

    }

}
