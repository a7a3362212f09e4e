/*
 * Supplies the Fyber network descriptor and turns SDK impression data into a flat string map for
 * impression events, dropping price and currency when pricing is absent and the partner when there
 * is no demand source.
 */
package fyber.adapter

import ads.banner.CreativeApi
import com.fyber.inneractive.sdk.external.ImpressionData
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object FyberAdapterUtils {
    /**
     * Exposed as a static field for Java callers; the numeric codes are passed through unchanged.
     */
    @JvmField
    val networkInfo: CreativeApi =
        CreativeApi("Fyber", setOf(5), listOf(2, 5, 3, 6, 7, 8, 11, 12).toSet())

    /**
     * Builds the impression event parameters; entries without a value are left out.
     */
    @JvmStatic
    fun buildImpressionParams(impressionData: ImpressionData): Map<String, String> =
        mapOf(
            "type" to "impression_event",
            "price" to impressionData.pricing?.let { pricing ->
                val value = pricing.value
                // Zero gets a fixed string and skips the formatter below.
                if (value == 0.0) {
                    "0.0"
                } else {
                    // Keeps up to ten fraction digits and drops trailing zeros, and English
                    // symbols make the separator a dot on every device locale; for example, 2.50
                    // becomes "2.5".
                    DecimalFormat("#.##########", DecimalFormatSymbols(Locale.ENGLISH)).apply {
                        roundingMode = RoundingMode.HALF_DOWN
                    }.format(value)
                }
            },
            "priceCurrency" to impressionData.pricing?.currency,
            "revenuePartner" to impressionData.demandSource,
            "pricePrecision" to "precise"
        )
            .mapNotNull { (key, value) -> value?.let { key to it } }
            .toMap()
}
