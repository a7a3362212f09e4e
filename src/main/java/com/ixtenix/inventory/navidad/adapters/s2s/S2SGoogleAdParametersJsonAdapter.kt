/*
 * Converts S2SGoogleAdParameters to and from JSON under the short keys "tMAF", "gsig", "c" and so
 * on. fromJson reads keys in any order and tracks in a bitmask which constructor parameters were
 * supplied. When all 13 keys were seen it calls the primary constructor; otherwise it calls a
 * reflective defaults constructor, so absent fields get their Kotlin defaults. toJson writes the
 * 13 keys in a fixed order. Per-type delegate adapters come from the Moshi instance once, at
 * construction, and fields of the same type share them.
 */
package com.ixtenix.inventory.navidad.adapters.s2s

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class S2SGoogleAdParametersJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<S2SGoogleAdParameters>() {
    /**
     * selectName returns the position in this list, from 0 for "tMAF" to 12 for "cust_params", so
     * the order must match the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("tMAF", "gsig", "iu", "sz", "c", "tfcd", "npa", "tfua", "ltd", "rdp", "s", "pT", "cust_params")

    /**
     * Used for both tailMediationAdjustmentFactor and score, since both are nullable Double.
     */
    private val tailMediationAdjustmentFactorAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "tailMediationAdjustmentFactor"
    )

    /**
     * Shared by all five nullable String fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.javaObjectType, emptySet(),
        "queryInfo"
    )

    @Volatile
    private var constructorRef: Constructor<S2SGoogleAdParameters>? = null

    /**
     * Kept apart from stringAdapter because correlator is non-null, and fromJson rejects a JSON
     * null for it.
     */
    private val correlatorAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.javaObjectType, emptySet(),
            "correlator"
        )

    /**
     * Shared by the five nullable Boolean fields.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
        "childDirected"
    )


    /**
     * beginObject requires the reader to be at a JSON object and throws otherwise.
     */
    override fun fromJson(reader: JsonReader): S2SGoogleAdParameters {
        reader.beginObject()
        var tailMediationAdjustmentFactor: Double? = null
        var queryInfo: String? = null
        var adUnitID: String? = null
        var adSlotSize: String? = null
        var correlator: String? = null
        var childDirected: Boolean? = null
        var nonPersonalized: Boolean? = null
        var underAge: Boolean? = null
        var limitedAds: Boolean? = null
        var restrictDataProcessing: Boolean? = null
        var score: Double? = null
        var priceTarget: String? = null
        var customParameters: String? = null
        // Starts with every bit set. Bit n stands for constructor parameter n, and reading a key
        // clears its bit. Bits 0 and 1 belong to adNetworkID and ibaEnabled, which have no key, so
        // they always stay set.
        var mask0 = -1
        // A repeated key overwrites the earlier value, and clearing its bit again changes nothing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tailMediationAdjustmentFactor = tailMediationAdjustmentFactorAdapter.fromJson(reader)
                    // Clears bit 2 (value 4). The later masks clear bits 3 to 14 in turn; e.g. -9
                    // is every bit except 8, which is bit 3.
                    mask0 = mask0 and 0x00000004.inv()
                }
                1 -> {
                    queryInfo = stringAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }
                2 -> {
                    adUnitID = stringAdapter.fromJson(reader)
                    mask0 = mask0 and -17
                }
                3 -> {
                    adSlotSize = stringAdapter.fromJson(reader)
                    mask0 = mask0 and -33
                }
                4 -> {
                    correlator = correlatorAdapter.fromJson(reader)
                    // An explicit "c": null throws instead of falling back to a random correlator;
                    // only an absent key gets the default.
                    if (correlator == null) {
                        throw Util.unexpectedNull("correlator", "c", reader)
                    }
                    mask0 = mask0 and -65
                }
                5 -> {
                    childDirected = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and -129
                }
                6 -> {
                    nonPersonalized = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and -257
                }
                7 -> {
                    underAge = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and -513
                }
                8 -> {
                    limitedAds = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and -1025
                }
                9 -> {
                    restrictDataProcessing = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and -2049
                }
                10 -> {
                    score = tailMediationAdjustmentFactorAdapter.fromJson(reader)
                    mask0 = mask0 and -4097
                }
                11 -> {
                    priceTarget = stringAdapter.fromJson(reader)
                    mask0 = mask0 and -8193
                }
                12 -> {
                    customParameters = stringAdapter.fromJson(reader)
                    mask0 = mask0 and -16385
                }
                -1 -> {
                    // Unknown keys and their values, including nested objects or arrays, are
                    // skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffff8003 has exactly bits 2 to 14 cleared, so it matches only when all 13 keys were
        // read. E.g. JSON holding only "iu" leaves the mask at 0xffffffef, and the defaults
        // constructor is used.
        return if (mask0 == 0xffff8003.toInt()) {
            // adNetworkID and ibaEnabled take their null defaults here. The cast on correlator
            // holds because bit 6 is cleared only after a non-null value was stored.
            S2SGoogleAdParameters(
                tailMediationAdjustmentFactor = tailMediationAdjustmentFactor,
                queryInfo = queryInfo,
                adUnitID = adUnitID,
                adSlotSize = adSlotSize,
                correlator = correlator as String,
                childDirected = childDirected,
                nonPersonalized = nonPersonalized,
                underAge = underAge,
                limitedAds = limitedAds,
                restrictDataProcessing = restrictDataProcessing,
                score = score,
                priceTarget = priceTarget,
                customParameters = customParameters
            )
        } else {
            // Reuse the cached defaults constructor when it was already looked up
            val localConstructor: Constructor<S2SGoogleAdParameters> = this.constructorRef
                ?: S2SGoogleAdParameters::class.java.getDeclaredConstructor(
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Double::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Double::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { constructorRef = it }
            // The mask follows the 15 declared arguments. Each set bit makes the constructor
            // ignore the passed value and use the default, so the two leading nulls and any unread
            // field take defaults; a missing "c" gets Random.nextLong().toString(). The trailing
            // null fills the marker parameter.
            localConstructor.newInstance(
                null,
                null,
                tailMediationAdjustmentFactor,
                queryInfo,
                adUnitID,
                adSlotSize,
                correlator,
                childDirected,
                nonPersonalized,
                underAge,
                limitedAds,
                restrictDataProcessing,
                score,
                priceTarget,
                customParameters,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every key in a fixed order. A null field becomes a JSON null, which Moshi drops along
     * with its name unless the writer serializes nulls. adNetworkID and ibaEnabled are never
     * written.
     */
    override fun toJson(writer: JsonWriter, value: S2SGoogleAdParameters?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tMAF")
        tailMediationAdjustmentFactorAdapter.toJson(writer, value.tailMediationAdjustmentFactor)
        writer.name("gsig")
        stringAdapter.toJson(writer, value.queryInfo)
        writer.name("iu")
        stringAdapter.toJson(writer, value.adUnitID)
        writer.name("sz")
        stringAdapter.toJson(writer, value.adSlotSize)
        writer.name("c")
        // correlator is never null, so "c" always appears in the output.
        correlatorAdapter.toJson(writer, value.correlator)
        writer.name("tfcd")
        booleanAdapter.toJson(writer, value.childDirected)
        writer.name("npa")
        booleanAdapter.toJson(writer, value.nonPersonalized)
        writer.name("tfua")
        booleanAdapter.toJson(writer, value.underAge)
        writer.name("ltd")
        booleanAdapter.toJson(writer, value.limitedAds)
        writer.name("rdp")
        booleanAdapter.toJson(writer, value.restrictDataProcessing)
        writer.name("s")
        tailMediationAdjustmentFactorAdapter.toJson(writer, value.score)
        writer.name("pT")
        stringAdapter.toJson(writer, value.priceTarget)
        writer.name("cust_params")
        stringAdapter.toJson(writer, value.customParameters)
        writer.endObject()
    }

    override fun toString(): String {
        // 43 is the exact length of "GeneratedJsonAdapter(S2SGoogleAdParameters)": 21 + 21 + 1
        // characters.
        return buildString(43) {
            append("GeneratedJsonAdapter(")
            append("S2SGoogleAdParameters")
            append(')')
        }
    }
}
