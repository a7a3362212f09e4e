/*
 * Writes AdSelectorFinished.JsonData as a one-key object holding adSelectorId and reads such an
 * object back into JsonData. Unknown keys are skipped, a null or absent adSelectorId throws, and
 * toJson refuses a null instance.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AdSelectorFinished_JsonDataJsonAdapter(moshi: Moshi) : JsonAdapter<AdSelectorFinished.JsonData>() {

    /**
     * Lookup table for selectName: its single name maps to index 0, which matches the when branch
     * below.
     */
    val options: JsonReader.Options = JsonReader.Options.of("adSelectorId")
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adSelectorId")

    override fun fromJson(reader: JsonReader): AdSelectorFinished.JsonData {
        var adSelectorId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> adSelectorId = stringAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull(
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
        // The object is built only after endObject, so a missing key is detected only once the
        // whole object has been read.
        return AdSelectorFinished.JsonData(adSelectorId = adSelectorId ?: throw Util.missingProperty(
            "adSelectorId",
            "adSelectorId",
            reader
        )
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdSelectorFinished.JsonData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adSelectorId")
        stringAdapter.toJson(writer, value_.adSelectorId)
        writer.endObject()
    }

    /**
     * 49 is the exact length: 21 prefix characters, 27 for the type name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("AdSelectorFinished.JsonData").append(')')
    }
}
