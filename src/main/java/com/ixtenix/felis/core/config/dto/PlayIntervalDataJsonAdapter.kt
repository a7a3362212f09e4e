/*
 * Reads and writes PlayIntervalData as a JSON object with the keys sH and eH, using one String
 * adapter for both fields. Unknown keys are skipped, a JSON null for either key fails at once, and
 * a missing key fails after the object is closed, so every returned value has both strings.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

import com.squareup.moshi.internal.Util

internal class PlayIntervalDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayIntervalData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sH", "eH")

    /**
     * This one adapter also reads and writes endHour, despite the "startHour" label passed here.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "startHour")

    override fun fromJson(reader: JsonReader): PlayIntervalData {
        var startHour: String? = null
        var endHour: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    startHour = stringAdapter.fromJson(reader)
                    if (startHour == null) {
                        throw Util.unexpectedNull("startHour", "sH", reader)
                    }
                }
                1 -> {
                    endHour = stringAdapter.fromJson(reader)
                    if (endHour == null) {
                        throw Util.unexpectedNull("endHour", "eH", reader)
                    }
                }

            }
        }
        reader.endObject()
        return PlayIntervalData(
            startHour = startHour ?: throw Util.missingProperty("startHour", "sH", reader),
            endHour = endHour ?: throw Util.missingProperty("endHour", "eH", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayIntervalData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Both keys are written every time, sH before eH, since neither property can be null.
        writer.beginObject()
        writer.name("sH")
        stringAdapter.toJson(writer, value_.startHour)
        writer.name("eH")
        stringAdapter.toJson(writer, value_.endHour)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PlayIntervalData)"
    }
}
