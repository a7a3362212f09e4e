/*
 * Converts AdSelectionBlockFinished.JsonData to and from a JSON object whose only recognized key
 * is blockId, a required non-null string. fromJson reads every key before it builds the data
 * class, while toJson writes that single key back.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AdSelectionBlockFinished_JsonDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdSelectionBlockFinished.JsonData>()
{

    val options: JsonReader.Options = JsonReader.Options.of("blockId")
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "blockId")

    override fun fromJson(reader: JsonReader): AdSelectionBlockFinished.JsonData {
        var blockId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws at once, and if blockId appears twice, the later value
                // wins.
                0 -> blockId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blockId", "blockId", reader)
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object that never had blockId, such as {}, reaches this point with null and throws
        // missingProperty.
        return AdSelectionBlockFinished.JsonData(blockId = blockId ?: throw Util.missingProperty("blockId", "blockId", reader))
    }

    override fun toJson(writer: JsonWriter, value_: AdSelectionBlockFinished.JsonData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("blockId")
        stringAdapter.toJson(writer, value_.blockId)
        writer.endObject()
    }

    /**
     * 55 is 21 characters of prefix, 33 of type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("AdSelectionBlockFinished.JsonData").append(')')
    }
}
