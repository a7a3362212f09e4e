/*
 * Converts ThirdPartyVendor to and from a JSON object with keys "id" and "sGId", reading and
 * writing both through one shared Moshi String adapter. Both properties are required and there is
 * no default-argument path: fromJson fills two locals and calls the constructor directly.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Moshi

/* ktlint-disable max-line-length */ class ThirdPartyVendorJsonAdapter(moshi: Moshi) :
    com.squareup.moshi.JsonAdapter<ThirdPartyVendor>() {
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
        "id",
        "sGId"
    )

    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(),
        "id"
    )

    override fun toString(): String = "GeneratedJsonAdapter(ThirdPartyVendor)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): com.ixtenix.compliance.core.data.internal.persistence.model.ThirdPartyVendor {
        var id: String? = null
        var sanGateId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either key throws JsonDataException through
                // unexpectedNull, and a repeated key keeps its last value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("id", "id", reader)
                1 -> sanGateId = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("sanGateId", "sGId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and missingProperty turns that into a
        // JsonDataException naming the property and its JSON key.
        return com.ixtenix.compliance.core.data.internal.persistence.model.ThirdPartyVendor(id = id ?: throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader), sanGateId = sanGateId ?: throw com.squareup.moshi.internal.Util.missingProperty("sanGateId", "sGId", reader))
    }

    /**
     * Writes both keys in the order options lists them; a null value is rejected, so nullable
     * writes need nullSafe().
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: com.ixtenix.compliance.core.data.internal.persistence.model.ThirdPartyVendor?) {
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("sGId")
        stringAdapter.toJson(writer, value.sanGateId)
        writer.endObject()
    }
}
