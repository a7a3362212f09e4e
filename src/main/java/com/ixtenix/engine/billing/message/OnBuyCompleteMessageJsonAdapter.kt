package com.ixtenix.engine.billing.message

import F5.b_2
import ml.E_2
import ml.M_2
import ml.q_2
import ml.w_2
import nl.e_2

class OnBuyCompleteMessageJsonAdapter(moshi: M_2) : q_2<OnBuyCompleteMessage>() {
    private val options = b_2.b("id", "transactionId", "price", "currencyId")
    /**
     * idAdapter serves both id and transactionId because both are non-null strings.
     */
    private val idAdapter: q_2<String> = moshi.c(String::class.java, emptySet(), "id")
    private val priceAdapter: q_2<Float?> = moshi.c(Float::class.javaObjectType, emptySet(), "price")
    private val currencyIdAdapter: q_2<String?> = moshi.c(String::class.java, emptySet(), "currencyId")
    override fun toString(): String {
        // A capacity of 42 matches the output length: 21 + 20 + 1 characters.
        val sb = StringBuilder(42)
        sb.append("GeneratedJsonAdapter(")
        sb.append("OnBuyCompleteMessage")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: w_2): OnBuyCompleteMessage {
        reader.h()

        var id: String? = null
        var transactionId: String? = null
        var price: Float? = null
        var currencyId: String? = null

        while (reader.n()) {
            when (reader.P(options)) {
                -1 -> {
                    reader.R()
                    reader.V()
                }
                // id and transactionId throw on an explicit null, while price and currencyId
                // accept null.
                0 -> id = idAdapter.fromJson(reader) ?: throw e_2.l("id", "id", reader)
                1 -> transactionId = idAdapter.fromJson(reader) ?: throw e_2.l("transactionId", "transactionId", reader)
                // A missing or null price stays null; no default is applied.
                2 -> price = priceAdapter.fromJson(reader)
                3 -> currencyId = currencyIdAdapter.fromJson(reader)
            }
        }
        reader.l()
        // An absent id or transactionId throws here, before the message is built.
        return OnBuyCompleteMessage(
            id = id ?: throw e_2.f("id", "id", reader),
            transactionId = transactionId ?: throw e_2.f("transactionId", "transactionId", reader),
            price = price,
            currencyId = currencyId
        )
    }

    override fun toJson(writer: E_2, value: OnBuyCompleteMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order, and a null price or currencyId is still passed to
        // its adapter.
        writer.h()
        writer.p("id")
        idAdapter.toJson(writer, value.id)
        writer.p("transactionId")
        idAdapter.toJson(writer, value.transactionId)
        writer.p("price")
        priceAdapter.toJson(writer, value.price)
        writer.p("currencyId")
        currencyIdAdapter.toJson(writer, value.currencyId)
        writer.m()
    }
}
