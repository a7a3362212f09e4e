package com.ixtenix.engine.billing.felis

import com.squareup.moshi.JsonReader.Options as b_2
import com.squareup.moshi.JsonWriter as E_2
import com.squareup.moshi.Moshi as M_2
import com.squareup.moshi.JsonAdapter as q_2
import com.squareup.moshi.JsonReader as w_2
import com.squareup.moshi.internal.Util as e_2

class PurchasePayloadJsonAdapter(moshi: M_2) : q_2<PurchasePayload>() {
    private val options = b_2.of("t", "c")
    private val stringAdapter: q_2<String> = moshi.adapter(String::class.java, emptySet(), "typeId")
    override fun toString(): String {
        // A capacity of 37 fits the result exactly: 21 + 15 + 1 characters.
        val sb = StringBuilder(37)
        sb.append("GeneratedJsonAdapter(")
        sb.append("PurchasePayload")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: w_2): PurchasePayload {
        reader.beginObject()

        var typeId: String? = null
        var configJson: String? = null

        while (reader.hasNext()) {
            // Branch 0 fills typeId from "t" and branch 1 fills configJson from "c"; -1 handles
            // any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for either key throws instead of leaving the field unset.
                0 -> typeId = stringAdapter.fromJson(reader) ?: throw e_2.unexpectedNull("typeId", "t", reader)
                1 -> configJson = stringAdapter.fromJson(reader) ?: throw e_2.unexpectedNull("configJson", "c", reader)
            }
        }
        reader.endObject()
        // A missing key also throws, so both fields are always set after reading.
        return PurchasePayload(
            typeId = typeId ?: throw e_2.missingProperty("typeId", "t", reader),
            configJson = configJson ?: throw e_2.missingProperty("configJson", "c", reader)
        )
    }

    override fun toJson(writer: E_2, value: PurchasePayload?) {
        if (value == null) {
            // Only non-null payloads are written; callers with nullable values need the wrapper
            // that the message names.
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
