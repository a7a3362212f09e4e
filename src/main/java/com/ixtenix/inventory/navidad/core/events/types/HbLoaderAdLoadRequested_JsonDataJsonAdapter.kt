/*
 * Maps HbLoaderAdLoadRequested.JsonData to and from a JSON object with two required fields.
 * Delegate adapters for String and primitive long are resolved once from the Moshi instance passed
 * in and then shared by both directions. Reading tolerates unknown keys and any key order, and it
 * rejects explicit nulls and missing keys with Moshi's data errors.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class HbLoaderAdLoadRequested_JsonDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HbLoaderAdLoadRequested.JsonData>() {
    /**
     * Position in this list is the number that selectName reports, and the when branches below
     * depend on it, so adding or reordering names means changing both places.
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

    /**
     * Asking for the primitive long type gives a delegate that reads and writes a plain JSON
     * number.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(),
            "requestId",
        )

    /**
     * Example: {"adSelectorId":"s","requestId":3} gives indices 0 and 1 and returns JsonData("s",
     * 3). An empty object {} reaches the constructor call with both locals still null and throws
     * for adSelectorId first.
     */
    override fun fromJson(reader: JsonReader): HbLoaderAdLoadRequested.JsonData {
        var adSelectorId: String? = null
        var requestId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for this key throws unexpectedNull at once, because the Kotlin
                    // property is non-null.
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
                    // -1 means the name is not in options, so the pair is skipped and not treated
                    // as an error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The elvis checks run in argument order, so when both keys are absent the error names
        // adSelectorId.
        return HbLoaderAdLoadRequested.JsonData(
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
        value_: HbLoaderAdLoadRequested.JsonData?,
    ) {
        // The declared parameter type allows null only to satisfy the override signature. A null
        // here is an error.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Field order in the output is fixed by these calls and does not depend on the reading
        // order.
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
     * The buffer capacity is only a sizing hint; the result is the same for any value.
     */
    override fun toString(): String =
        buildString(capacity = 54) {
            append(
                "GeneratedJsonAdapter(",
            ).append("HbLoaderAdLoadRequested.JsonData").append(')')
        }
}
