/*
 * Converts PurchasePayload to and from a JSON object keyed "t" for typeId and "c" for configJson.
 * Reading collects both values in any order and builds the payload only after the object closes.
 * Writing emits both keys every time.
 */
package com.ixtenix.engine.billing.felis

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util

class PurchasePayloadJsonAdapter(moshi: Moshi) : JsonAdapter<PurchasePayload>() {
    private val options = JsonReader.Options.of("t", "c")
    /**
     * One String adapter serves both fields, and both are non-null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "typeId")
    override fun toString(): String {
        // Capacity 37 is the exact result length: 21 for "GeneratedJsonAdapter(", 15 for
        // "PurchasePayload" and 1 for ")".
        val sb = StringBuilder(37)
        sb.append("GeneratedJsonAdapter(")
        sb.append("PurchasePayload")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): PurchasePayload {
        reader.beginObject()

        var typeId: String? = null
        var configJson: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here, while an absent key is caught after the loop.
                0 -> typeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeId", "t", reader)
                1 -> configJson = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("configJson", "c", reader)
            }
        }
        reader.endObject()
        return PurchasePayload(
            typeId = typeId ?: throw Util.missingProperty("typeId", "t", reader),
            configJson = configJson ?: throw Util.missingProperty("configJson", "c", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PurchasePayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        stringAdapter.toJson(writer, value.typeId)
        writer.name("c")
        stringAdapter.toJson(writer, value.configJson)
        writer.endObject()
    }
}
