/*
 * Converts AdLoaded.JsonData to and from JSON using the wire names adSelectorId, requestId,
 * highKvtThreshold, s, revenuePartner, rP, creativeId, campaignId and crT. fromJson matches names
 * through options, requires both ids, and tracks in a bitmask which of the seven optional fields
 * appeared. When all of them appeared it calls the primary constructor. Otherwise it calls the
 * Kotlin default-arguments constructor, looked up by reflection once and cached in
 * jsonDataConstructor, which fills the missing ones. toJson writes every field in declaration
 * order.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.ixtenix.inventory.navidad.core.events.types.AdLoaded.JsonData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class AdLoaded_JsonDataJsonAdapter(moshi: Moshi) : JsonAdapter<JsonData>() {
    /**
     * The position of each name is the index selectName returns, and the when in fromJson relies
     * on it; keep both in step when adding a field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "adSelectorId", "requestId",
            "highKvtThreshold", "s", "revenuePartner", "rP", "creativeId",
            "campaignId", "crT"
            )

    private val adSelectorIdAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "adSelectorId")

    private val requestIdAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "requestId")

    /**
     * Typed as Any, so a threshold written as a number reads back as a Double and one written as a
     * string reads back as a String.
     */
    private val highKvtThresholdAdapter: JsonAdapter<Any?> = moshi.adapter<Any?>(Any::class.java, emptySet(),
            "highKvtThreshold")

    /**
     * One nullable String adapter is shared by score and every other optional string field.
     */
    private val scoreAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "score")

    /**
     * Unknown names are skipped and a repeated name keeps its last value. A JSON null for either
     * id throws unexpectedNull at once, while an absent id throws missingProperty after the object
     * ends.
     */
    override fun fromJson(reader: JsonReader): JsonData {
        // Bits that stay set mark optional parameters that fall back to their defaults
        var result = -1

        var adSelectorId: String? = null
        var requestId: Long? = null
        var highKvtThreshold: Any? = null
        var score: String? = null
        var revenuePartner: String? = null
        var revenuePrecision: String? = null
        var creativeId: String? = null
        var campaignId: String? = null
        var creativeType: String? = null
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
                1 -> requestId = requestIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
                        "requestId", reader)
                2 -> {
                    highKvtThreshold = highKvtThresholdAdapter.fromJson(reader)
                    // Bit n stands for constructor parameter n, so this clears bit 2. An explicit
                    // JSON null still counts as present.
                    result = result and 0x4.inv()
                }
                3 -> {
                    score = scoreAdapter.fromJson(reader)
                    result = result and 0x8.inv()
                }
                4 -> {
                    revenuePartner = scoreAdapter.fromJson(reader)
                    result = result and 0x10.inv()
                }
                5 -> {
                    revenuePrecision = scoreAdapter.fromJson(reader)
                    result = result and 0x20.inv()
                }
                6 -> {
                    creativeId = scoreAdapter.fromJson(reader)
                    result = result and 0x40.inv()
                }
                7 -> {
                    campaignId = scoreAdapter.fromJson(reader)
                    result = result and 0x80.inv()
                }
                8 -> {
                    creativeType = scoreAdapter.fromJson(reader)
                    result = result and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffe03 is all ones with bits 2 through 8 cleared, meaning all seven optional fields
        // were read. Example: a body with only the ids and s leaves result at 0xfffffff7, so the
        // reflective path runs.
        if (result == 0xfffffe03.toInt()) {

            return JsonData(
                    adSelectorId = adSelectorId ?: throw Util.missingProperty(
                            "adSelectorId", "adSelectorId", reader),
                    requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                    highKvtThreshold = highKvtThreshold,
                    score = score,
                    revenuePartner = revenuePartner,
                    revenuePrecision = revenuePrecision,
                    creativeId = creativeId,
                    campaignId = campaignId,
                    creativeType = creativeType
                    )
        } else {

            // The synthetic constructor takes the nine fields, then the mask and a marker. Each
            // set mask bit tells it to use that parameter's default instead of the value passed.
            val localConstructor: Constructor<JsonData> = this.jsonDataConstructor ?: JsonData::class.java.getDeclaredConstructor(String::class.java,
                    Long::class.javaPrimitiveType, Any::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Concurrent first calls may each look the constructor up; whichever is stored
                // last is reused by later calls.
                this.jsonDataConstructor = it
            }
            return localConstructor.newInstance(
                    adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader), 
                    requestId ?: throw Util.missingProperty("requestId", "requestId", reader), highKvtThreshold,
                    score, revenuePartner, revenuePrecision,
                    creativeId, campaignId, creativeType, 
                    result, null)
        }
    }

    @Volatile
    private var jsonDataConstructor: Constructor<JsonData>? = null

    /**
     * Null properties are handed to the writer, which drops or writes them according to its
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: JsonData?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adSelectorId")
        adSelectorIdAdapter.toJson(writer, value_.adSelectorId)
        writer.name("requestId")
        requestIdAdapter.toJson(writer, value_.requestId)
        writer.name("highKvtThreshold")
        highKvtThresholdAdapter.toJson(writer, value_.highKvtThreshold)
        writer.name("s")
        scoreAdapter.toJson(writer, value_.score)
        writer.name("revenuePartner")
        scoreAdapter.toJson(writer, value_.revenuePartner)
        writer.name("rP")
        scoreAdapter.toJson(writer, value_.revenuePrecision)
        writer.name("creativeId")
        scoreAdapter.toJson(writer, value_.creativeId)
        writer.name("campaignId")
        scoreAdapter.toJson(writer, value_.campaignId)
        writer.name("crT")
        scoreAdapter.toJson(writer, value_.creativeType)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"AdLoaded.JsonData"})"
}
