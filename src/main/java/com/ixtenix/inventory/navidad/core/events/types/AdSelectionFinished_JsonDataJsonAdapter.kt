/*
 * Serializes AdSelectionFinished.JsonData as a JSON object with a single adSelectorId string and
 * parses it back, treating that key as required and non-null. Parsing loops over all keys, keeps
 * the last adSelectorId, drops the rest and builds the result after endObject.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AdSelectionFinished_JsonDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdSelectionFinished.JsonData>() {

    val options: JsonReader.Options = JsonReader.Options.of("adSelectorId")
    /**
     * Moshi uses the field name passed here in error messages about this value.
     */
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adSelectorId")

    override fun fromJson(reader: JsonReader): AdSelectionFinished.JsonData {
        var adSelectorId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The value is read even when it is JSON null, so a null reports unexpectedNull
                // rather than missingProperty.
                0 -> adSelectorId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "adSelectorId",
                    "adSelectorId",
                    reader
                )
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AdSelectionFinished.JsonData(
            adSelectorId = adSelectorId ?: throw Util.missingProperty(
                "adSelectorId",
                "adSelectorId",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdSelectionFinished.JsonData?) {
        // Writing a null instance throws, as the message says, unless the adapter is wrapped with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adSelectorId")
        stringAdapter.toJson(writer, value_.adSelectorId)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("AdSelectionFinished.JsonData").append(')')
    }
}
