/*
 * Converts StackTraceObj to and from a one-key JSON object under "sT", handing the string itself
 * to a Moshi String adapter resolved at construction.
 */
package com.ixtenix.compliance.core.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class StackTraceObjJsonAdapter(moshi: Moshi) : JsonAdapter<StackTraceObj>() {

    private val options: JsonReader.Options = JsonReader.Options.of("sT")

    private val traceAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "trace")

    override fun fromJson(reader: JsonReader): StackTraceObj {
        reader.beginObject()

        var trace: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for "sT" throws at once, and a repeated key keeps the last
                // value.
                0 -> trace = traceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trace", "sT", reader)
            }
        }
        reader.endObject()
        // A missing "sT" key is caught only here, after the whole object has been read.
        return StackTraceObj(
            trace = trace ?: throw Util.missingProperty("trace", "sT", reader),
        )
    }

    /**
     * A null root value throws; wrap the adapter with nullSafe() to allow writing nulls.
     */
    override fun toJson(writer: JsonWriter, value: StackTraceObj?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("sT")
        traceAdapter.toJson(writer, value.trace)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("StackTraceObj").append(')')
    }
}
