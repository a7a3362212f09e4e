/*
 * Reads and writes AdRequestFiltered.JsonData as a JSON object with two required members,
 * adSelectorId and requestId. fromJson skips unknown names and lets a repeated name overwrite the
 * earlier value. It builds the data class directly, since no field has a default. toJson writes
 * both members in that order.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.ixtenix.inventory.navidad.core.events.types.AdRequestFiltered.JsonData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class AdRequestFiltered_JsonDataJsonAdapter(moshi: Moshi) :
        JsonAdapter<JsonData>() {
    /**
     * Index 0 selects the adSelectorId branch below and index 1 the requestId branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "adSelectorId", "requestId")

    private val adSelectorIdAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "adSelectorId")

    private val requestIdAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "requestId")

    /**
     * A member present with a JSON null throws through unexpectedNull immediately. A member absent
     * from the object throws through missingProperty only after endObject.
     */
    override fun fromJson(reader: JsonReader): JsonData {
        var adSelectorId: String? = null
        var requestId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {

                    reader.skipName()
                    reader.skipValue()
                }
                0 -> adSelectorId = adSelectorIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "adSelectorId", "adSelectorId",
                        reader)
                // requestId must be a value the Long adapter accepts; a null throws rather than
                // falling back to any default.
                1 -> requestId = requestIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
                        "requestId", reader)
            }
        }
        reader.endObject()
        return JsonData(
                adSelectorId = adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader),
                requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader)
                )
    }

    override fun toJson(writer: JsonWriter, value_: JsonData?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adSelectorId")
        adSelectorIdAdapter.toJson(writer, value_.adSelectorId)
        writer.name("requestId")
        requestIdAdapter.toJson(writer, value_.requestId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"AdRequestFiltered.JsonData"})"
}
