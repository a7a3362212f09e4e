/*
 * Reads and writes GridButton as a JSON object whose required url string becomes imageUrl; unknown
 * keys are skipped, and a null or absent url raises an error naming both the property and the JSON
 * key.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ManualNewsAdCreative_GridButtonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ManualNewsAdCreative.GridButton>() {
    /**
     * Index 0 from selectName means url; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "imageUrl")

    override fun toString(): String = "GeneratedJsonAdapter(ManualNewsAdCreative.GridButton)"

    override fun fromJson(reader: JsonReader): ManualNewsAdCreative.GridButton {
        var imageUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once, while an absent key is only caught
                // after the object has ended.
                0 -> imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrl", "url", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ManualNewsAdCreative.GridButton(
            imageUrl ?: throw Util.missingProperty("imageUrl", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ManualNewsAdCreative.GridButton?) {
        // Null is rejected rather than written; callers that need null output must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.imageUrl)
        writer.endObject()
    }
}
