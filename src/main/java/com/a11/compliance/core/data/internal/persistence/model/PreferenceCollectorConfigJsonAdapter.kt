/*
 * Reads and writes PreferenceCollectorConfig as a JSON object with the required string keys
 * "screenId" and "background", using one shared string adapter for both. Neither property has a
 * default, so fromJson needs no mask and always calls the constructor directly. toJson writes both
 * keys in a fixed order.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PreferenceCollectorConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreferenceCollectorConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("screenId", "background")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "screenId"
    )

    override fun fromJson(reader: JsonReader): PreferenceCollectorConfig {
        var screenId: String? = null
        var background: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "screenId" and 1 is "background", following options. Any other key is
            // skipped with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    screenId = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here. A key left out entirely fails later
                    // with missingProperty.
                    if (screenId == null) {
                        throw Util.unexpectedNull("screenId", "screenId", reader)
                    }
                }
                1 -> {
                    background = stringAdapter.fromJson(reader)
                    if (background == null) {
                        throw Util.unexpectedNull("background", "background", reader)
                    }
                }
            }
        }
        reader.endObject()
        // For {"screenId":"a"} the loop ends with background still null, so construction throws
        // the missing-property error for background.
        return PreferenceCollectorConfig(
            screenId = screenId ?: throw Util.missingProperty("screenId", "screenId", reader),
            background = background ?: throw Util.missingProperty("background", "background", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PreferenceCollectorConfig?) {
        // A null value throws; wrapping this adapter with nullSafe() lets nulls be written
        // instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("screenId")
        stringAdapter.toJson(writer, value.screenId)

        writer.name("background")
        stringAdapter.toJson(writer, value.background)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "PreferenceCollectorConfig" + ")"
    }
}
