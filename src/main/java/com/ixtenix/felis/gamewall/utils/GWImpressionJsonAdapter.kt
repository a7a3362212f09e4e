/*
 * Converts GWImpression to and from JSON objects using the short keys s, cP, id, lx and ly.
 * Reading matches each key by its index in options, keeps the last value for a repeated key, skips
 * unknown keys, and throws if a required field is null or absent. Writing emits all five keys in a
 * fixed order.
 */
package com.ixtenix.felis.gamewall.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GWImpressionJsonAdapter(moshi: Moshi) : JsonAdapter<GWImpression>() {
    /**
     * The key order here fixes the indices that selectName returns in fromJson, from 0 for s to 4
     * for ly.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("s", "cP", "id", "lx", "ly")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "signature")

    private val itemIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "itemId")

    /**
     * Both rowId and columnId use this adapter.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "rowId")

    override fun fromJson(reader: JsonReader): GWImpression {
        var signature: String? = null
        var payload: String? = null
        var itemId: String? = null
        var rowId: Int? = null
        var columnId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> signature = nullableStringAdapter.fromJson(reader)
                1 -> payload = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for id, lx or ly throws at once through unexpectedNull,
                // which names both the property and its JSON key.
                2 -> itemId = itemIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("itemId",
                        "id", reader)
                3 -> rowId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("rowId",
                        "lx", reader)
                4 -> columnId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("columnId",
                        "ly", reader)
                -1 -> {
                    // Unknown keys return -1, and both the name and its value must be consumed so
                    // the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The nullable locals let a required key that never appeared throw missingProperty here,
        // while a missing s or cP simply stays null.
        return GWImpression(
            signature = signature,
            payload = payload,
            itemId = itemId ?: throw Util.missingProperty("itemId", "id", reader),
            rowId = rowId ?: throw Util.missingProperty("rowId", "lx", reader),
            columnId = columnId ?: throw Util.missingProperty("columnId", "ly", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GWImpression?) {
        // A null impression is refused; to write one, callers must wrap this adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("s")
        nullableStringAdapter.toJson(writer, value_.signature)
        writer.name("cP")
        nullableStringAdapter.toJson(writer, value_.payload)
        writer.name("id")
        itemIdAdapter.toJson(writer, value_.itemId)
        writer.name("lx")
        intAdapter.toJson(writer, value_.rowId)
        writer.name("ly")
        intAdapter.toJson(writer, value_.columnId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GWImpression)"
}
