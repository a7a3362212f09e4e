/*
 * Converts AdRequested.JsonData to and from JSON, using the wire names s and tMAF for score and
 * tMaf and plain property names elsewhere. fromJson requires adSelectorId and requestId and
 * records in a bitmask which of the eight optional fields were read. If all of them were read, it
 * calls the primary constructor. Otherwise it calls the Kotlin default-arguments constructor,
 * found by reflection once and cached in jsonDataConstructor, so absent fields take their declared
 * defaults. toJson writes all ten fields in the order of options.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.ixtenix.inventory.navidad.core.events.types.AdRequested.JsonData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class AdRequested_JsonDataJsonAdapter(moshi: Moshi) :
        JsonAdapter<JsonData>() {
    /**
     * Index order must match the when branches in fromJson; requestId sits at index 2, between the
     * optional preloadUsed and campaignId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "adSelectorId", "preloadUsed", "requestId",
            "campaignId", "highKvtThreshold", "creativeId", "revenuePartner", "s", "tMAF", "aS"
            )

    private val adSelectorIdAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "adSelectorId")

    /**
     * Uses the boxed Boolean type, so preloadUsed may be null or absent as well as true or false.
     */
    private val preloadUsedAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
            emptySet(), "preloadUsed")

    private val requestIdAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "requestId")

    /**
     * Shared by campaignId and the other optional string fields: creativeId, revenuePartner,
     * score, tmaf and activeSegment.
     */
    private val campaignIdAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
            "campaignId")

    /**
     * Any lets a numeric threshold read back as a Double and a string one as a String.
     */
    private val highKvtThresholdAdapter: JsonAdapter<Any?> = moshi.adapter<Any?>(Any::class.java, emptySet(),
            "highKvtThreshold")

    /**
     * Required ids throw unexpectedNull when present as null and missingProperty when absent.
     * Unknown names are skipped, and a repeated name keeps its last value.
     */
    override fun fromJson(reader: JsonReader): JsonData {
        // Bits that stay set mark optional parameters that fall back to their defaults
        var result = -1

        var adSelectorId: String? = null
        var preloadUsed: Boolean? = null
        var requestId: Long? = null
        var campaignId: String? = null
        var highKvtThreshold: Any? = null
        var creativeId: String? = null
        var revenuePartner: String? = null
        var score: String? = null
        var tmaf: String? = null
        var activeSegment: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {

                    reader.skipName()
                    reader.skipValue()
                }
                0 -> adSelectorId = adSelectorIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "adSelectorId", "adSelectorId",
                        reader)
                1 -> {
                    preloadUsed = preloadUsedAdapter.fromJson(reader)
                    // Clears bit 1, the position of the preloadUsed parameter; the required fields
                    // at positions 0 and 2 never touch the mask.
                    result = result and 0x2.inv()
                }
                2 -> requestId = requestIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
                        "requestId", reader)
                3 -> {
                    campaignId = campaignIdAdapter.fromJson(reader)
                    result = result and 0x8.inv()
                }
                4 -> {
                    highKvtThreshold = highKvtThresholdAdapter.fromJson(reader)
                    result = result and 0x10.inv()
                }
                5 -> {
                    creativeId = campaignIdAdapter.fromJson(reader)
                    result = result and 0x20.inv()
                }
                6 -> {
                    revenuePartner = campaignIdAdapter.fromJson(reader)
                    result = result and 0x40.inv()
                }
                7 -> {
                    score = campaignIdAdapter.fromJson(reader)
                    result = result and 0x80.inv()
                }
                8 -> {
                    tmaf = campaignIdAdapter.fromJson(reader)
                    result = result and 0x100.inv()
                }
                9 -> {
                    activeSegment = campaignIdAdapter.fromJson(reader)
                    result = result and 0x200.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffc05 is all ones minus bits 1 and 3 through 9, so every optional field was read.
        // Example: a body with only the ids and preloadUsed gives 0xfffffffd, so the reflective
        // constructor runs with bits 3 to 9 still set.
        if (result == 0xfffffc05.toInt()) {

            return JsonData(
                    adSelectorId = adSelectorId ?: throw Util.missingProperty(
                            "adSelectorId", "adSelectorId", reader),
                    preloadUsed = preloadUsed,
                    requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                    campaignId = campaignId,
                    highKvtThreshold = highKvtThreshold,
                    creativeId = creativeId,
                    revenuePartner = revenuePartner,
                    score = score,
                    tMaf = tmaf,
                    aS = activeSegment
                    )
        } else {

            // Parameter types must match the data class exactly: boxed Boolean for preloadUsed,
            // primitive long for requestId and Any for the threshold. They are followed by the int
            // mask and the default-constructor marker.
            val localConstructor: Constructor<JsonData> = this.jsonDataConstructor ?: JsonData::class.java.getDeclaredConstructor(String::class.java,
                    Boolean::class.javaObjectType, Long::class.javaPrimitiveType, String::class.java,
                    Any::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Stored on first use; racing threads may each look it up, and later calls reuse
                // whichever was stored.
                this.jsonDataConstructor = it
            }
            // Arguments follow constructor order, with tmaf going to tMaf and activeSegment to aS;
            // result tells the constructor which defaults to apply.
            return localConstructor.newInstance(
                    adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader), preloadUsed,
                    requestId ?: throw Util.missingProperty("requestId", "requestId", reader), campaignId,
                    highKvtThreshold, creativeId, revenuePartner, score,
                    tmaf, activeSegment, result, null)
            }
    }

    @Volatile
    private var jsonDataConstructor: Constructor<JsonData>? =
            null

    /**
     * Null fields still reach the writer, whose serializeNulls setting decides whether they
     * appear.
     */
    override fun toJson(writer: JsonWriter, value_: JsonData?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adSelectorId")
        adSelectorIdAdapter.toJson(writer, value_.adSelectorId)
        writer.name("preloadUsed")
        preloadUsedAdapter.toJson(writer, value_.preloadUsed)
        writer.name("requestId")
        requestIdAdapter.toJson(writer, value_.requestId)
        writer.name("campaignId")
        campaignIdAdapter.toJson(writer, value_.campaignId)
        writer.name("highKvtThreshold")
        highKvtThresholdAdapter.toJson(writer, value_.highKvtThreshold)
        writer.name("creativeId")
        campaignIdAdapter.toJson(writer, value_.creativeId)
        writer.name("revenuePartner")
        campaignIdAdapter.toJson(writer, value_.revenuePartner)
        writer.name("s")
        campaignIdAdapter.toJson(writer, value_.score)
        writer.name("tMAF")
        campaignIdAdapter.toJson(writer, value_.tMaf)
        writer.name("aS")
        campaignIdAdapter.toJson(writer, value_.aS)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"AdRequested.JsonData"})"
}
