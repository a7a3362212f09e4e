/*
 * Converts AdClicked.JsonData to and from a JSON object whose keys "adSelectorId" and "requestId"
 * are both required. fromJson walks the object once, matching each name against a fixed option
 * list and passing the value to a field adapter built from the Moshi instance at construction;
 * toJson writes both keys in fixed order and rejects a null value.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import util.StringBuilderHelper

class AdClicked_JsonDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdClicked.JsonData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("adSelectorId", "requestId")
    private val adSelectorIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adSelectorId")
    private val requestIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "requestId")

    override fun fromJson(reader: JsonReader): AdClicked.JsonData {
        reader.beginObject()

        var adSelectorId: String? = null
        var requestId: Long? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, name and value, so extra input fields are
                    // tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key holding JSON null throws at once; a repeated key keeps its last value.
                0 -> adSelectorId = adSelectorIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adSelectorId", "adSelectorId", reader)
                1 -> requestId = requestIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "requestId", reader)
            }
        }

        reader.endObject()
        // A key never seen fails only after the whole object is read: {"requestId": 5} throws for
        // adSelectorId.
        return AdClicked.JsonData(
            adSelectorId = adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader),
            requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AdClicked.JsonData?) {
        val nonNull = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("adSelectorId")
        adSelectorIdAdapter.toJson(writer, nonNull.adSelectorId)
        writer.name("requestId")
        requestIdAdapter.toJson(writer, nonNull.requestId)
        writer.endObject()
    }

    override fun toString(): String = StringBuilderHelper.build(40, "GeneratedJsonAdapter(AdClicked.JsonData)")
}
