/*
 * Reads and writes HbLoaderAdLoadRequestFiltered.JsonData as a JSON object through Moshi. The
 * constructor looks up one delegate adapter per field type, and fromJson and toJson reuse those
 * adapters on every call. fromJson gathers fields into nullable locals in any order and builds the
 * data class only after the object closes.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class HbLoaderAdLoadRequestFiltered_JsonDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HbLoaderAdLoadRequestFiltered.JsonData>() {
    /**
     * selectName returns an index into this list, so the order must match the branches in
     * fromJson: 0 is adSelectorId and 1 is requestId.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "adSelectorId",
            "requestId",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "adSelectorId",
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(),
            "requestId",
        )

    /**
     * Example: {"requestId":7,"x":true,"adSelectorId":"a"} makes selectName return 1, then -1,
     * then 0, and the result is JsonData("a", 7). A repeated name overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): HbLoaderAdLoadRequestFiltered.JsonData {
        var adSelectorId: String? = null
        var requestId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here. An absent key is detected only after the
                    // loop.
                    adSelectorId =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "adSelectorId",
                                "adSelectorId",
                                reader,
                            )
                }

                1 -> {
                    requestId =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "requestId",
                            "requestId",
                            reader,
                        )
                }

                -1 -> {
                    // Both the name and its value must be consumed, so that hasNext then sees the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This runs after endObject, so a key that never appeared throws missingProperty instead
        // of getting a default.
        return HbLoaderAdLoadRequestFiltered.JsonData(
            adSelectorId =
                adSelectorId
                    ?: throw Util.missingProperty(
                        "adSelectorId",
                        "adSelectorId",
                        reader,
                    ),
            requestId =
                requestId
                    ?: throw Util.missingProperty(
                        "requestId",
                        "requestId",
                        reader,
                    ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: HbLoaderAdLoadRequestFiltered.JsonData?,
    ) {
        // A null value is rejected here; writing JSON null needs the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output keys always come in this fixed order, whatever order they were read in.
        writer.beginObject()
        writer.name("adSelectorId")
        stringAdapter.toJson(
            writer,
            value_.adSelectorId,
        )
        writer.name("requestId")
        longAdapter.toJson(
            writer,
            value_.requestId,
        )
        writer.endObject()
    }

    /**
     * The capacity only sizes the starting buffer and does not change the returned text.
     */
    override fun toString(): String =
        buildString(capacity = 60) {
            append(
                "GeneratedJsonAdapter(",
            ).append("HbLoaderAdLoadRequestFiltered.JsonData").append(')')
        }
}
