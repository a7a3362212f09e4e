/*
 * Reads and writes PushStateData as a JSON object with keys s and t, passing each value to the
 * Boolean and String adapters that Moshi supplies. fromJson accepts the two fields in any order
 * and skips unknown keys. It builds the object only after both fields were seen with non-null
 * values.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PushStateDataJsonAdapter(moshi: Moshi) : JsonAdapter<PushStateData>() {
    val options: JsonReader.Options
    val booleanAdapter: JsonAdapter<Boolean>
    val stringAdapter: JsonAdapter<String>
    init {
        // selectName returns a key's index in this list, so s maps to 0 and t maps to 1 in
        // fromJson.
        val options = JsonReader.Options.of("s", "t")
        this.options = options
        val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "subscribed")
        this.booleanAdapter = booleanAdapter
        val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "token")
        this.stringAdapter = stringAdapter
    }
    override fun fromJson(reader: JsonReader): PushStateData {
        var subscribed: Boolean? = null
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index -1 means an unlisted key, so its name and value are both skipped and parsing
            // can go on.
            when (reader.selectName(options)) {
            -1 -> {
                    reader.skipName()
                    reader.skipValue()
            }

            0 -> {
                    // An explicit JSON null fails here instead of counting as a missing field.
                    subscribed = this.booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("subscribed", "s", reader)
            }

            1 -> {
                    token = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("token", "t", reader)
            }

            }
        }
        reader.endObject()
        // For example, the input {"s":true} ends with a missing-property error for t.
        if (subscribed == null) {
            throw Util.missingProperty("subscribed", "s", reader)
        } else {
            if (token == null) {
                throw Util.missingProperty("token", "t", reader)
            } else {
                return PushStateData(subscribed, token)
            }
        }
    }
    override fun toJson(writer: JsonWriter, value: PushStateData?) {
        // Null cannot be written, so callers wrap this adapter with nullSafe() when null must be
        // allowed.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("s")
        this.booleanAdapter.toJson(writer, value.subscribed)
        writer.name("t")
        this.stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }
    override fun toString(): String {
        return "GeneratedJsonAdapter(PushStateData)"
    }
}
