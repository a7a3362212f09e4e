/*
 * Converts AdSelectorStarted.JsonData to JSON and back with a single required string field,
 * adSelectorId. The reader loop matches names against options, passes the matching value through
 * the String adapter and skips the rest. The data class is created only once the object is closed.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AdSelectorStarted_JsonDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdSelectorStarted.JsonData>() {

        val options: JsonReader.Options = JsonReader.Options.of("adSelectorId")
        /**
         * The String adapter is obtained once per adapter instance and reused for both reading and
         * writing the field.
         */
        val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adSelectorId")

        override fun fromJson(reader: JsonReader): AdSelectorStarted.JsonData {
            var adSelectorId: String? = null
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    // A null from the String adapter means the JSON value was null, and that is
                    // rejected here.
                    0 -> adSelectorId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("adSelectorId", "adSelectorId", reader)
                    -1 -> { // Unknown name, skip it.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            return AdSelectorStarted.JsonData(
                adSelectorId = adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader)
            )
        }

        override fun toJson(writer: JsonWriter, value_: AdSelectorStarted.JsonData?) {
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            writer.name("adSelectorId")
            stringAdapter.toJson(writer, value_.adSelectorId)
            writer.endObject()
        }

        /**
         * 48 counts 21 prefix characters, 26 for the type name and 1 for the parenthesis.
         */
        override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("AdSelectorStarted.JsonData").append(')')
        }
    }
