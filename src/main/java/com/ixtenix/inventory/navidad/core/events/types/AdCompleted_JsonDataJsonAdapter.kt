/*
 * Reads and writes AdCompleted.JsonData as a JSON object with two required keys, "adSelectorId"
 * and "requestId". Each name read is looked up in the option list, and its position picks the
 * field adapter; both adapters come from the Moshi instance passed to the constructor. Writing
 * emits the keys in the same order.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import util.StringBuilderHelper

class AdCompleted_JsonDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdCompleted.JsonData>() {
    /**
     * Positions 0 and 1 here are the cases selectName returns, and unmatched names give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adSelectorId", "requestId")
    private val adSelectorIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adSelectorId")
    private val requestIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "requestId")

    override fun fromJson(reader: JsonReader): AdCompleted.JsonData {
        reader.beginObject()

        var adSelectorId: String? = null
        var requestId: Long? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> adSelectorId = adSelectorIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adSelectorId", "adSelectorId", reader)
                // JSON null for a required key throws instead of being treated as absent.
                1 -> requestId = requestIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "requestId", reader)
            }
        }

        reader.endObject()
        // Absence is checked after endObject, so {"adSelectorId": "x"} fails here for requestId.
        return AdCompleted.JsonData(
            adSelectorId = adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader),
            requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AdCompleted.JsonData?) {
        val nonNull = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("adSelectorId")
        adSelectorIdAdapter.toJson(writer, nonNull.adSelectorId)
        writer.name("requestId")
        requestIdAdapter.toJson(writer, nonNull.requestId)
        writer.endObject()
    }

    /**
     * 42 equals the length of the text passed with it.
     */
    override fun toString(): String = StringBuilderHelper.build(42, "GeneratedJsonAdapter(AdCompleted.JsonData)")
}
