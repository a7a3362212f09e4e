/*
 * Reads and writes PreferenceCollectorInputData under the short keys "t" and "p". The id goes
 * through a nullable string adapter and the payload through the payload's Moshi adapter. fromJson
 * clears one mask bit for each key it sees and uses the plain constructor only when both keys
 * appeared; otherwise the defaults constructor fills in the rest.
 */
package com.a11.compliance.core.data.internal.persistence.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PreferenceCollectorInputDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreferenceCollectorInputData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("t", "p")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "preferenceCollectorId")

    private val preferenceCollectorInputPayloadAdapter: JsonAdapter<PreferenceCollectorInputPayload?> =
        moshi.adapter(PreferenceCollectorInputPayload::class.java, emptySet(), "payload")

    @Volatile
    private var constructorRef: Constructor<PreferenceCollectorInputData>? = null

    override fun fromJson(reader: JsonReader): PreferenceCollectorInputData {
        var preferenceCollectorId: String? = null
        var payload: PreferenceCollectorInputPayload? = null

        // Bit 0 tracks "t" and bit 1 tracks "p". A set bit tells the defaults constructor to use
        // that parameter's default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    preferenceCollectorId = stringAdapter.fromJson(reader)
                    // An explicit null is accepted here and still counts as present.
                    mask0 = mask0 and (1 shl 0).inv()
                }

                1 -> {
                    payload = preferenceCollectorInputPayloadAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }

            }
        }
        reader.endObject()
        // Both bits are cleared, so mask0 == -4, as for {"t":"x","p":{}}.
        if (mask0 == ((1 shl 0) or (1 shl 1)).inv()) {
            return PreferenceCollectorInputData(
                preferenceCollectorId = preferenceCollectorId,
                payload = payload
            )
        }

        // For {"t":"x"}, mask0 is -2 and bit 1 is still set, so payload takes its default. The
        // constructor is looked up once and cached.
        val localConstructor: Constructor<PreferenceCollectorInputData> = constructorRef
            ?: PreferenceCollectorInputData::class.java.getDeclaredConstructor(
                String::class.java, PreferenceCollectorInputPayload::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        return localConstructor.newInstance(preferenceCollectorId, payload, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: PreferenceCollectorInputData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Both keys are always passed to the writer, even when their values are null.
        writer.beginObject()
        writer.name("t")
        stringAdapter.toJson(writer, value.preferenceCollectorId)

        writer.name("p")
        preferenceCollectorInputPayloadAdapter.toJson(writer, value.payload)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "PreferenceCollectorInputData" + ")"
    }
}
