/*
 * Converts SpecificSharedPreference to and from a JSON object whose string fields are key, group
 * and valueClass, using one shared Moshi String adapter for every field. Reading matches each name
 * against a prebuilt options table, skips unknown names, and throws when any field is null or
 * absent. Writing emits the three fields in a fixed order and rejects a null value.
 */
package com.ixtenix.compliance.core.data.internal.sharedpreferences

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 [JsonAdapter] for easing the serialisation / deserialisation between [SpecificSharedPreference] and their
 String representation.
 */
internal class SpecificSharedPreferenceJsonAdapter(moshi: Moshi) :
    JsonAdapter<SpecificSharedPreference>() {

    /**
     * The when branches in fromJson rely on this order, with 0 for key, 1 for group and 2 for
     * valueClass, so reordering these names would put values into the wrong fields.
     */
    private val options = JsonReader.Options.of("key", "group", "valueClass")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "key")

    override fun fromJson(reader: JsonReader): SpecificSharedPreference {
        reader.beginObject()

        var key: String? = null
        var group: String? = null
        var valueClass: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    key = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("key", "key", reader)
                1 ->
                    group = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("group", "group", reader)
                2 ->
                    valueClass = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("valueClass", "valueClass", reader)
                -1 -> {
                    // A name not in options, such as an extra "version" field, makes selectName
                    // return -1; skipping both the name and its value lets the loop carry on with
                    // the next field.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // A field that never appeared in the object throws missingProperty here. An explicit JSON
        // null was already rejected inside the loop with unexpectedNull.
        return SpecificSharedPreference(
            key ?: throw Util.missingProperty("key", "key", reader),
            group ?: throw Util.missingProperty("group", "group", reader),
            valueClass ?: throw Util.missingProperty("valueClass", "valueClass", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SpecificSharedPreference?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.name("group")
        stringAdapter.toJson(writer, value.group)
        writer.name("valueClass")
        stringAdapter.toJson(writer, value.valueClass)

        writer.endObject()
    }

    override fun toString(): String {
        return buildString(46) {
            append("GeneratedJsonAdapter(SpecificSharedPreference)")
        }
    }
}
