/*
 * Reads and writes PreferenceCollectorResultData as a JSON object keyed "t", "p", "rT" and
 * "failReason". fromJson gathers values into locals and records the keys it has seen in a bit
 * mask. It calls the normal constructor when all four keys were present and otherwise calls a
 * default-argument constructor, which it finds by reflection and caches. toJson writes the four
 * keys back in the same fixed order.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PreferenceCollectorResultDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<PreferenceCollectorResultData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("t", "p", "rT", "failReason")

    /**
     * This single String adapter serves both the "t" and "failReason" properties, in fromJson and
     * toJson alike.
     */
    private val preferenceCollectorIdAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "preferenceCollectorId")
    private val payloadAdapter: JsonAdapter<PreferenceCollectorResultPayload?> =
        moshi.adapter(
            PreferenceCollectorResultPayload::class.java, emptySet(), "payload"
        )
    private val returnTypeAdapter: JsonAdapter<ReturnType?> = moshi.adapter(ReturnType::class.java, emptySet(), "returnType")

    @Volatile
    private var cachedConstructor: Constructor<PreferenceCollectorResultData>? = null

    override fun fromJson(reader: JsonReader): PreferenceCollectorResultData {
        var preferenceCollectorId: String? = null
        var payload: PreferenceCollectorResultPayload? = null
        var returnType: ReturnType? = null
        var failReason: String? = null
        var mask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are dropped together with their values. A known key that
                    // repeats keeps its last value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    preferenceCollectorId = preferenceCollectorIdAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    payload = payloadAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    returnType = returnTypeAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    failReason = preferenceCollectorIdAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

            }
        }
        reader.endObject()
        // 0xfffffff0 means exactly the low four bits were cleared. An empty object {} leaves mask
        // at -1, so the constructor receives every bit set and all four properties take their null
        // defaults. That gives the same values the direct call would produce.
        if (mask == 0xfffffff0.toInt()) {
            // All parameters with default values
            // are present, invoke the constructor directly
            return PreferenceCollectorResultData(
                preferenceCollectorId = preferenceCollectorId,
                payload = payload,
                returnType = returnType,
                failReason = failReason
            )
        } else {
            // Reflectively invoke the synthetic constructor when some parameters take their defaults
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.cachedConstructor ?: PreferenceCollectorResultData::class.java.getDeclaredConstructor(
                String::class.java,
                PreferenceCollectorResultPayload::class.java,
                ReturnType::class.java,
                String::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // The arguments must follow the parameter types listed in getDeclaredConstructor, with
            // the mask and the marker placed last. Exceptions thrown by the constructor arrive
            // wrapped in InvocationTargetException.
            return localConstructor.newInstance(
                preferenceCollectorId,
                payload,
                returnType,
                failReason,
                mask, // Set bits select default values
                null // DefaultConstructorMarker
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PreferenceCollectorResultData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        preferenceCollectorIdAdapter.toJson(writer, value_.preferenceCollectorId)
        writer.name("p")
        payloadAdapter.toJson(writer, value_.payload)
        writer.name("rT")
        returnTypeAdapter.toJson(writer, value_.returnType)
        writer.name("failReason")
        // failReason goes through the same String delegate as "t", so both keys follow the same
        // rules for null values.
        preferenceCollectorIdAdapter.toJson(writer, value_.failReason)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 51 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 29
        // for the class name and 1 for ')'.
        return buildString(51) {
            append("GeneratedJsonAdapter(")
            append("PreferenceCollectorResultData")
            append(')')
        }
    }
}
