/*
 * Turns any JSON value into plain Kotlin collections and back. readValue walks the token stream
 * recursively, building array lists, insertion-ordered maps, strings, numbers and booleans, and
 * fromJson exposes the result as a map for the FromJson hook. toJson passes the map straight to
 * the writer as a raw value.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import android.support.v4.media.a_2
import eo.FromJson
import eo.JsonDataException
import eo.JsonReader
import eo.JsonWriter
import eo.ToJson
import logging.LoggerFactory2
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedHashMap

internal object DynamicJsonAdapter {

    /**
     * Consumes exactly one value with all of its nested content, so the caller is left at the next
     * name or end token.
     */
    private fun readValue(reader: JsonReader): Any? {
        return when (reader.peek()) {
            JsonReader.Token.BEGIN_ARRAY -> ArrayList<Any>().apply {
                reader.beginArray()
                while (reader.hasNext()) {
                    val value = readValue(reader)
                    // Null elements are dropped, including numbers that none of the reads accept,
                    // so [1, null] yields a one-element list; object members keep their null
                    // values.
                    if (value != null) {
                        add(value)
                    }
                }
                reader.endArray()
            }

            JsonReader.Token.BEGIN_OBJECT -> LinkedHashMap<String, Any?>().apply {
                reader.beginObject()
                while (reader.hasNext()) {
                    val key = reader.nextName()
                    val value = readValue(reader)
                    val replaced = put(key, value)
                    // A repeated key whose earlier value was non-null fails the whole read, and
                    // the message reports both values.
                    if (replaced != null) {
                        throw JsonDataException(
                            "Map key '$key' has multiple values at path ${reader.path}: $replaced and $value"
                        )
                    }
                }
                reader.endObject()
            }

            JsonReader.Token.STRING -> reader.nextString()

            // Tries each numeric read in turn; gives null if none fits
            JsonReader.Token.NUMBER -> {
                try {
                    reader.l()
                } catch (e: JsonDataException) {
                    try {
                        reader.m()
                    } catch (e: JsonDataException) {
                        try {
                            reader.k()
                        } catch (e: JsonDataException) {
                            null
                        }
                    }
                }
            }

            JsonReader.Token.BOOLEAN -> reader.nextBoolean()

            JsonReader.Token.NULL -> {
                reader.nextNull<Any>()
            }

            else -> throw IllegalStateException("Expected a value but was ${reader.peek()} at path ${reader.path}")
        }
    }

    @FromJson
    fun fromJson(reader: JsonReader): Map<String, Any?>? {
        val map = try {
            @Suppress("UNCHECKED_CAST")
            readValue(reader) as MutableMap<String, Any?>?
        } catch (e: Exception) {
            // Each of these three failure kinds calls a_2.s and is then rethrown by the check
            // below.
            when (e) {
                is IOException -> a_2.s("Compliance", "getMarker(\"Compliance\")", LoggerFactory2.logger())
                is JsonDataException -> a_2.s("Compliance", "getMarker(\"Compliance\")", LoggerFactory2.logger())
                is IllegalStateException -> a_2.s("Compliance", "getMarker(\"Compliance\")", LoggerFactory2.logger())
            }
            // A bad cast gives null; any other failure, such as a duplicate key, is rethrown.
            if (e !is ClassCastException) throw e
            null
        }
        // Runs only when no exception escaped: after a full read, or after a swallowed cast
        // failure such as a top-level array, which returns null.
        a_2.s("Compliance", "getMarker(\"Compliance\")", LoggerFactory2.logger())
        return map
    }

    @ToJson
    fun toJson(writer: JsonWriter, map: Map<String, Any?>?) {
        writer.jsonValue(map)
    }
}
