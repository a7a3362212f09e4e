/*
 * Converts OnBuyPendingMessage to and from a JSON object with a single "id" key. Reading skips any
 * other keys and fails if id is absent or null. Writing rejects a null message unless the adapter
 * is wrapped with nullSafe().
 */
package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util

class OnBuyPendingMessageJsonAdapter(moshi: Moshi) : JsonAdapter<OnBuyPendingMessage>() {
    private val options = JsonReader.Options.of("id")
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    override fun toString(): String {
        // 41 is the exact length: 21 for "GeneratedJsonAdapter(", 19 for "OnBuyPendingMessage" and
        // 1 for ")".
        val sb = StringBuilder(41)
        sb.append("GeneratedJsonAdapter(")
        sb.append("OnBuyPendingMessage")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): OnBuyPendingMessage {
        reader.beginObject()

        var id: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
            }
        }
        reader.endObject()
        return OnBuyPendingMessage(
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OnBuyPendingMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
