/*
 * Reads and writes Vast as a JSON object whose required vast string becomes the ad property;
 * unknown keys are skipped, and a null or absent vast key raises an error naming both names.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ManualNewsAdCreative_VastJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ManualNewsAdCreative.Vast>() {
    /**
     * Index 0 from selectName means vast; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vast")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "ad")

    override fun toString(): String = "GeneratedJsonAdapter(ManualNewsAdCreative.Vast)"

    override fun fromJson(reader: JsonReader): ManualNewsAdCreative.Vast {
        var ad: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once, while an absent key is only caught
                // after the object has ended.
                0 -> ad = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ad", "vast",
                    reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ManualNewsAdCreative.Vast(
            ad ?: throw Util.missingProperty("ad", "vast", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ManualNewsAdCreative.Vast?) {
        // Null is rejected rather than written; callers that need null output must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vast")
        stringAdapter.toJson(writer, value.ad)
        writer.endObject()
    }
}
