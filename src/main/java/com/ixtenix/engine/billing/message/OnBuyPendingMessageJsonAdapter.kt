package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonReader.Options as b_2
import com.squareup.moshi.JsonWriter as E_2
import com.squareup.moshi.Moshi as M_2
import com.squareup.moshi.JsonAdapter as q_2
import com.squareup.moshi.JsonReader as w_2
import com.squareup.moshi.internal.Util as e_2

class OnBuyPendingMessageJsonAdapter(moshi: M_2) : q_2<OnBuyPendingMessage>() {
    private val options = b_2.of("id")
    private val idAdapter: q_2<String> = moshi.adapter(String::class.java, emptySet(), "id")
    override fun toString(): String {
        // A capacity of 41 equals 21 + 19 + 1, the length of the returned string.
        val sb = StringBuilder(41)
        sb.append("GeneratedJsonAdapter(")
        sb.append("OnBuyPendingMessage")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: w_2): OnBuyPendingMessage {
        reader.beginObject()

        var id: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A null id throws here; a missing id throws after the loop.
                0 -> id = idAdapter.fromJson(reader) ?: throw e_2.unexpectedNull("id", "id", reader)
            }
        }
        reader.endObject()
        return OnBuyPendingMessage(
            id = id ?: throw e_2.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: E_2, value: OnBuyPendingMessage?) {
        if (value == null) {
            // Null messages are rejected; callers writing nullable values need the wrapper that
            // the message names.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
