/*
 * Converts HbLoaderAdLoaded.JsonData, which adds a string-to-string map named hb to the
 * adSelectorId and requestId pair, between the data class and a JSON object. Three delegate
 * adapters (String, primitive long and a parameterized Map type) are obtained from Moshi once at
 * construction and reused. fromJson fills nullable locals from whichever keys arrive, skips the
 * rest, and only after endObject checks that all three were seen. toJson writes the three keys in
 * a fixed order through the same delegates.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class HbLoaderAdLoaded_JsonDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HbLoaderAdLoaded.JsonData>() {
    /**
     * These indices drive the when in fromJson: 0 adSelectorId, 1 requestId, 2 hb. The list and
     * the branches must be kept in matching order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "adSelectorId",
            "requestId",
            "hb",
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
     * Types.newParameterizedType builds the Map<String, String> type at runtime, because a plain
     * Map class would lose the key and value type arguments that Moshi needs to pick a delegate.
     */
    private val mapOfStringStringAdapter:
            JsonAdapter<Map<String, String>> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
            emptySet(),
            "hb",
        )

    /**
     * Example: {"hb":{"k":"v"},"requestId":5,"adSelectorId":"a"} yields indices 2, 1 and 0 and
     * returns JsonData("a", 5, {k=v}). An empty object {} as the hb value is accepted and gives an
     * empty map.
     */
    override fun fromJson(reader: JsonReader): HbLoaderAdLoaded.JsonData {
        var adSelectorId: String? = null
        var requestId: Long? = null
        var hb: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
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

                // The map delegate reads the whole nested object for hb. A JSON null in place of
                // the object throws unexpectedNull instead of storing null.
                2 -> {
                    hb =
                        mapOfStringStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "hb",
                                "hb",
                                reader,
                            )
                }

                -1 -> {
                    // Skipping an unknown value also skips any nested arrays or objects it
                    // contains.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked in parameter order, so if several keys are missing only the first,
        // adSelectorId, is reported.
        return HbLoaderAdLoaded.JsonData(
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
            hb =
                hb ?: throw Util.missingProperty(
                    "hb",
                    "hb",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: HbLoaderAdLoaded.JsonData?,
    ) {
        // Null cannot be written by this adapter directly; nullSafe() is the supported way to
        // allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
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
        // The map is written as a nested JSON object by its own delegate, inside this outer
        // object.
        writer.name("hb")
        mapOfStringStringAdapter.toJson(
            writer,
            value_.hb,
        )
        writer.endObject()
    }

    /**
     * The capacity argument only presizes the builder; the text is the same regardless.
     */
    override fun toString(): String =
        buildString(capacity = 47) {
            append("GeneratedJsonAdapter(")
                .append("HbLoaderAdLoaded.JsonData")
                .append(')')
        }
}
