/*
 * Converts OnBuyCompleteMessage to and from JSON, using the property names as keys. Reading
 * accepts fields in any order and skips unknown ones. It requires id and transactionId, while
 * price and currencyId may be missing or null. Writing emits the four fields in declaration order.
 */
package com.ixtenix.engine.billing.message

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util

class OnBuyCompleteMessageJsonAdapter(moshi: Moshi) : JsonAdapter<OnBuyCompleteMessage>() {
    private val options = JsonReader.Options.of("id", "transactionId", "price", "currencyId")
    /**
     * Shared by id and transactionId, both non-null strings.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * The boxed Float type lets this adapter return null for a JSON null instead of failing, so
     * price stays optional.
     */
    private val priceAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "price")
    private val currencyIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "currencyId")
    override fun toString(): String {
        // 42 is the exact length: 21 for "GeneratedJsonAdapter(", 20 for "OnBuyCompleteMessage"
        // and 1 for ")".
        val sb = StringBuilder(42)
        sb.append("GeneratedJsonAdapter(")
        sb.append("OnBuyCompleteMessage")
        sb.append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): OnBuyCompleteMessage {
        reader.beginObject()

        var id: String? = null
        var transactionId: String? = null
        var price: Float? = null
        var currencyId: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for either required id fails at once. An absent one fails below,
                // after the object closes.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> transactionId = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transactionId", "transactionId", reader)
                // No null check here: a null or absent price or currencyId simply stays null in
                // the result.
                2 -> price = priceAdapter.fromJson(reader)
                3 -> currencyId = currencyIdAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return OnBuyCompleteMessage(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            transactionId = transactionId ?: throw Util.missingProperty("transactionId", "transactionId", reader),
            price = price,
            currencyId = currencyId
        )
    }

    override fun toJson(writer: JsonWriter, value: OnBuyCompleteMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("transactionId")
        idAdapter.toJson(writer, value.transactionId)
        writer.name("price")
        priceAdapter.toJson(writer, value.price)
        writer.name("currencyId")
        currencyIdAdapter.toJson(writer, value.currencyId)
        writer.endObject()
    }
}
