/*
 * Converts AdShownCallback.JsonData to and from a JSON object with the keys adSelectorId and
 * requestId, both required and non-null. Reading keeps each value in a local nullable variable
 * while walking the object, skipping unknown keys. The data object is built only after endObject,
 * and reading throws if either key was missing. Writing emits both keys in a fixed order and
 * refuses a null value object.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AdShownCallback_JsonDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdShownCallback.JsonData?>() {
    private val options: Options = Options.of("adSelectorId", "requestId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(),
        "adSelectorId"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.javaPrimitiveType, emptySet(),
        "requestId"
    )

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(")
        append("AdShownCallback.JsonData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): AdShownCallback.JsonData {
        var adSelectorId: String? = null
        // Kept nullable so that "not seen yet" can be told apart from a real value, including 0.
        var requestId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> adSelectorId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "adSelectorId", "adSelectorId", reader
                )

                1 -> requestId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "requestId", "requestId", reader
                )
            }
        }
        reader.endObject()
        // The order of keys in the input does not matter, because both values are checked only
        // here. For example, {"requestId":5} fails with missingProperty for adSelectorId.
        return AdShownCallback.JsonData(
            adSelectorId = adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader),
            requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdShownCallback.JsonData?) {
        // The nullable type parameter lets the signature accept null, but a null value object is
        // refused here. Wrapping the adapter with nullSafe writes a JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adSelectorId")
        stringAdapter.toJson(writer, value_.adSelectorId)
        writer.name("requestId")
        longAdapter.toJson(writer, value_.requestId)
        writer.endObject()
    }
}
