package com.ixtenix.engine.billing.felis

import F5.b_2
import ml.E_2
import ml.M_2
import ml.q_2
import ml.w_2
import nl.e_2

class PurchasePayloadJsonAdapter(moshi: M_2) : q_2<PurchasePayload>() {
    private val options = b_2.b("t", "c")
    private val stringAdapter: q_2<String> = moshi.c(String::class.java, emptySet(), "typeId")
    override fun toString(): String {
        // A capacity of 37 fits the result exactly: 21 + 15 + 1 characters.
        val sb = StringBuilder(37)
        sb.append("GeneratedJsonAdapter(")
        sb.append("PurchasePayload")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: w_2): PurchasePayload {
        reader.h()

        var typeId: String? = null
        var configJson: String? = null

        while (reader.n()) {
            // Branch 0 fills typeId from "t" and branch 1 fills configJson from "c"; -1 handles
            // any other key.
            when (reader.P(options)) {
                -1 -> {
                    reader.R()
                    reader.V()
                }
                // An explicit null for either key throws instead of leaving the field unset.
                0 -> typeId = stringAdapter.fromJson(reader) ?: throw e_2.l("typeId", "t", reader)
                1 -> configJson = stringAdapter.fromJson(reader) ?: throw e_2.l("configJson", "c", reader)
            }
        }
        reader.l()
        // A missing key also throws, so both fields are always set after reading.
        return PurchasePayload(
            typeId = typeId ?: throw e_2.f("typeId", "t", reader),
            configJson = configJson ?: throw e_2.f("configJson", "c", reader)
        )
    }

    override fun toJson(writer: E_2, value: PurchasePayload?) {
        if (value == null) {
            // Only non-null payloads are written; callers with nullable values need the wrapper
            // that the message names.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.h()
        writer.p("t")
        stringAdapter.toJson(writer, value.typeId)
        writer.p("c")
        stringAdapter.toJson(writer, value.configJson)
        writer.m()
    }
}
