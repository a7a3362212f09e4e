/*
 * Moshi adapter that reads and writes InstalledAppMessage as a JSON object with one required
 * string field, id.
 */
package com.ixtenix.engine.installedapps

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InstalledAppMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InstalledAppMessage>() {
    /**
     * selectName matches "id" to index 0 and gives -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"InstalledAppMessage"})"
    }

    /**
     * Reads every key, skipping unknown ones together with their values. A null id throws
     * unexpectedNull, and an object with no id throws missingProperty after endObject. If id
     * appears twice, the last value wins.
     */
    override fun fromJson(reader: JsonReader): InstalledAppMessage {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InstalledAppMessage(
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    /**
     * Always writes exactly one field, id, inside its own object.
     */
    override fun toJson(writer: JsonWriter, value_: InstalledAppMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
