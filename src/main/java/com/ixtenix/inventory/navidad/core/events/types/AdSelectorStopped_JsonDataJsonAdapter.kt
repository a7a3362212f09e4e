/*
 * Converts AdSelectorStopped.JsonData to and from a JSON object with the single key adSelectorId.
 * Reading walks the object once and matches each key against options by index. Unknown keys are
 * skipped, and adSelectorId must be both present and non-null. Writing emits adSelectorId and
 * refuses a null value object.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AdSelectorStopped_JsonDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdSelectorStopped.JsonData?>() {
    private val options: Options = Options.of("adSelectorId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(),
        "adSelectorId"
    )

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(")
        append("AdSelectorStopped.JsonData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): AdSelectorStopped.JsonData {
        var adSelectorId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, or -1 for any key not listed. For
            // -1 both the name and the value are skipped, so extra fields never fail parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for this key throws a JsonDataException at once, before the rest of
                // the object is read.
                0 -> adSelectorId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "adSelectorId", "adSelectorId", reader
                )
            }
        }
        reader.endObject()
        // If the key never appeared, missingProperty throws a JsonDataException naming the
        // property instead of building an object.
        return AdSelectorStopped.JsonData(
            adSelectorId = adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdSelectorStopped.JsonData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adSelectorId")
        stringAdapter.toJson(writer, value_.adSelectorId)
        writer.endObject()
    }
}
