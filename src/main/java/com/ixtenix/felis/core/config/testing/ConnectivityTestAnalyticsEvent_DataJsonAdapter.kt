/*
 * Converts ConnectivityTestAnalyticsEvent.Data to and from a JSON object with short keys: url is
 * stored as "u", response as "r" and requestTime as "rT". fromJson collects the three values in
 * any order, then builds Data; toJson writes all three keys in a fixed order. Every field is
 * required and non-null in both directions.
 */
package com.ixtenix.felis.core.config.testing

import F5.Options
import ml.JsonAdapter
import ml.JsonReader
import ml.JsonWriter
import ml.Moshi
import nl.Util

class ConnectivityTestAnalyticsEvent_DataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ConnectivityTestAnalyticsEvent.Data>() {

    /**
     * Order matters: selectName returns the index in this list, so 0, 1 and 2 must line up with
     * the branches in fromJson.
     */
    private val options: Options = Options.of("u", "r", "rT")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "url")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "requestTime")

    override fun fromJson(reader: JsonReader): ConnectivityTestAnalyticsEvent.Data {
        reader.beginObject()

        var url: String? = null
        var response: String? = null
        var requestTime: Long? = null

        // A repeated key overwrites the earlier value; for {"rT":5,"u":"a","r":"b"} the result is
        // Data("a","b",5).
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "u", reader)
                1 -> response = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("response", "r", reader)
                2 -> requestTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestTime", "rT", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // A key present with JSON null already failed through unexpectedNull; a key never seen is
        // still null here and fails with missingProperty naming both the property and its JSON
        // key.
        return ConnectivityTestAnalyticsEvent.Data(
            url ?: throw Util.missingProperty("url", "u", reader),
            response ?: throw Util.missingProperty("response", "r", reader),
            requestTime ?: throw Util.missingProperty("requestTime", "rT", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ConnectivityTestAnalyticsEvent.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("u")
        stringAdapter.toJson(writer, value_.url)

        writer.name("r")
        stringAdapter.toJson(writer, value_.response)

        writer.name("rT")
        longAdapter.toJson(writer, value_.requestTime)

        writer.endObject()
    }

    override fun toString(): String =
        buildString(57) { append("GeneratedJsonAdapter(ConnectivityTestAnalyticsEvent.Data)") }
}
