/*
 * Converts AdShowFailed.JsonData to and from a JSON object with the keys adSelectorId, requestId
 * and eM, where eM carries errorMessage. Only requestId is required. adSelectorId and errorMessage
 * may be absent or null and then stay null. One nullable string adapter serves both string fields,
 * and a long adapter handles requestId. Unknown keys are skipped.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AdShowFailed_JsonDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdShowFailed.JsonData?>() {
    private val options: Options = Options.of("adSelectorId", "requestId", "eM")
    /**
     * This adapter is typed as nullable, so neither adSelectorId nor errorMessage is checked for
     * null when read.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "adSelectorId"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType, emptySet(),
        "requestId"
    )

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(")
        append("AdShowFailed.JsonData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): AdShowFailed.JsonData {
        var adSelectorId: String? = null
        var requestId: Long? = null
        var errorMessage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes 0, 1 and 2 follow the order of the keys given to options, so reordering that
            // list changes which branch each key takes.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> adSelectorId = stringAdapter.fromJson(reader)
                // A requestId that is present but null throws here. An absent requestId throws
                // below through missingProperty.
                1 -> requestId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "requestId", "requestId", reader
                )

                2 -> errorMessage = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return AdShowFailed.JsonData(
            adSelectorId = adSelectorId,
            requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
            errorMessage = errorMessage,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdShowFailed.JsonData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adSelectorId")
        stringAdapter.toJson(writer, value_.adSelectorId)
        writer.name("requestId")
        longAdapter.toJson(writer, value_.requestId)
        // errorMessage is written under the short key eM, the same name options reads at index 2,
        // so written output reads back into the same property.
        writer.name("eM")
        stringAdapter.toJson(writer, value_.errorMessage)
        writer.endObject()
    }
}
