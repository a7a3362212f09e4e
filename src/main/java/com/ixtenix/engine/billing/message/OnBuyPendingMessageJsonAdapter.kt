package com.ixtenix.engine.billing.message

import F5.b_2
import ml.E_2
import ml.M_2
import ml.q_2
import ml.w_2
import nl.e_2

class OnBuyPendingMessageJsonAdapter(moshi: M_2) : q_2<OnBuyPendingMessage>() {
    private val options = b_2.b("id")
    private val idAdapter: q_2<String> = moshi.c(String::class.java, emptySet(), "id")
    override fun toString(): String {
        // A capacity of 41 equals 21 + 19 + 1, the length of the returned string.
        val sb = StringBuilder(41)
        sb.append("GeneratedJsonAdapter(")
        sb.append("OnBuyPendingMessage")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: w_2): OnBuyPendingMessage {
        reader.h()

        var id: String? = null

        while (reader.n()) {
            when (reader.P(options)) {
                -1 -> {
                    reader.R()
                    reader.V()
                }
                // A null id throws here; a missing id throws after the loop.
                0 -> id = idAdapter.fromJson(reader) ?: throw e_2.l("id", "id", reader)
            }
        }
        reader.l()
        return OnBuyPendingMessage(
            id = id ?: throw e_2.f("id", "id", reader)
        )
    }

    override fun toJson(writer: E_2, value: OnBuyPendingMessage?) {
        if (value == null) {
            // Null messages are rejected; callers writing nullable values need the wrapper that
            // the message names.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.h()
        writer.p("id")
        idAdapter.toJson(writer, value.id)
        writer.m()
    }
}
