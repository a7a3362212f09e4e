/*
 * Reads and writes Mraid as a JSON object whose required html string becomes the ad property;
 * unknown keys are skipped, and a null or absent html raises an error naming both the property and
 * the JSON key.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ManualNewsAdCreative_MraidJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ManualNewsAdCreative.Mraid>() {
    /**
     * Index 0 from selectName means html; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("html")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "ad")

    override fun toString(): String = "GeneratedJsonAdapter(ManualNewsAdCreative.Mraid)"

    override fun fromJson(reader: JsonReader): ManualNewsAdCreative.Mraid {
        var ad: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once, while an absent key is only caught
                // after the object has ended.
                0 -> ad = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ad", "html",
                    reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ManualNewsAdCreative.Mraid(
            ad ?: throw Util.missingProperty("ad", "html", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ManualNewsAdCreative.Mraid?) {
        // Null is rejected rather than written; callers that need null output must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("html")
        stringAdapter.toJson(writer, value.ad)
        writer.endObject()
    }
}
