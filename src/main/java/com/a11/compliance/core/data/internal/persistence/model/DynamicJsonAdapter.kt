/*
 * Turns arbitrary JSON into plain Kotlin maps, lists, strings, numbers and booleans, and back, as
 * a Moshi adapter for Map<String, Any?>. fromJson hands the reader to the recursive readJsonValue,
 * which reads one value per call and descends into arrays and objects. After the cast, only an
 * object at the top level comes back as a map. toJson leaves the writing to JsonWriter.jsonValue.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.io.IOException
import logging.LoggerHolder

internal object DynamicJsonAdapter {


    /**
     * Consumes exactly one JSON value at the reader's current position and recurses for each
     * element or member, so the reader ends just past that value.
     */
    fun readJsonValue(reader: JsonReader): Any? {
        return when (reader.peek()) {
            JsonReader.Token.BEGIN_ARRAY -> {
                val list = mutableListOf<Any?>()
                reader.beginArray()
                while (reader.hasNext()) {
                    val value = readJsonValue(reader)
                    // Null elements are dropped, so [1,null,2] reads as [1, 2].
                    if (value != null) list.add(value)
                }
                reader.endArray()
                list
            }
            JsonReader.Token.BEGIN_OBJECT -> {
                val map = mutableMapOf<String, Any?>()
                reader.beginObject()
                while (reader.hasNext()) {
                    val name = reader.nextName()
                    val value = readJsonValue(reader)
                    // put returns the earlier value, so a repeated key throws only when its first
                    // value was non-null.
                    val previous = map.put(name, value)
                    if (previous != null) {
                        throw JsonDataException("Map key '$name' has multiple values at path ${reader.path}: $previous and $value")
                    }
                }
                reader.endObject()
                map
            }
            JsonReader.Token.STRING -> reader.nextString()
            JsonReader.Token.NUMBER -> {
                // Narrowest numeric type first; a number that fits none of them reads as null.
                try {
                    // For 7, nextInt succeeds. For 3000000000, nextInt throws and nextLong
                    // succeeds. For 1.5, both throw and nextDouble returns 1.5. A failed Moshi
                    // numeric read keeps the token, so the next attempt sees the same number.
                    reader.nextInt()
                } catch (e: JsonDataException) {
                    try {
                        reader.nextLong()
                    } catch (e: JsonDataException) {
                        try {
                            reader.nextDouble()
                        } catch (e: JsonDataException) {
                            null
                        }
                    }
                }
            }
            JsonReader.Token.BOOLEAN -> reader.nextBoolean()
            JsonReader.Token.NULL -> {
                // The null must still be consumed so the reader moves past it.
                reader.nextNull<Any>()
                null
            }
            else -> throw IllegalStateException("Expected a value but was ${reader.peek()} at path ${reader.path}")
        }
    }

    /**
     * Moshi calls this once the object is added to a Moshi builder. A top-level JSON null also
     * yields null through the cast.
     */
    @FromJson
    fun fromJson(reader: JsonReader): Map<String, Any?>? {
        // A top-level array or scalar returns null; a failed parse is logged and rethrown.
        return try {
            @Suppress("UNCHECKED_CAST")
            readJsonValue(reader) as? Map<String, Any?>
        } catch (e: Exception) {
            // Only these three exception types are logged; any other is rethrown without logging.
            when(e) {
                is IOException -> {
                    if(LoggerHolder.enabled) {
                        LoggerHolder.fileLogger.log("ioException")
                    }
                }
                is JsonDataException -> {
                    if(LoggerHolder.enabled) {
                        LoggerHolder.fileLogger.log("JsonDataException")
                    }
                }
                is IllegalStateException -> {
                    if(LoggerHolder.enabled) {
                        LoggerHolder.fileLogger.log("IllegalStateException")
                    }
                }
            }
            throw e
        }
    }

    /**
     * Writes the map and any nested lists and maps through JsonWriter.jsonValue. A null map is
     * passed on unchanged.
     */
    @ToJson
    fun toJson(writer: JsonWriter, value: Map<String, Any?>?) {
        writer.jsonValue(value)
    }
    
}
