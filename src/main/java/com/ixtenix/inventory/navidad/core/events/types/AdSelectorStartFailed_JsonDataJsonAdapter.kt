/*
 * Reads and writes AdSelectorStartFailed.JsonData as a JSON object keyed by adSelectorId. fromJson
 * accepts the key in any position among other keys, which it discards, and fails if the key is
 * null or never appears. toJson writes exactly one name and value between beginObject and
 * endObject.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AdSelectorStartFailed_JsonDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdSelectorStartFailed.JsonData>() {

        val options: JsonReader.Options = JsonReader.Options.of("adSelectorId")
        val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adSelectorId")

        override fun fromJson(reader: JsonReader): AdSelectorStartFailed.JsonData {
            var adSelectorId: String? = null
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    // Each occurrence overwrites the one before, so when adSelectorId appears
                    // twice the second value is kept.
                    0 -> adSelectorId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("adSelectorId", "adSelectorId", reader)
                    -1 -> { // Unknown name, skip it.
                        // selectName only matches the name, so its value must be skipped
                        // separately for the loop to resume at the next name.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            return AdSelectorStartFailed.JsonData(
                adSelectorId = adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader)
            )
        }

        override fun toJson(writer: JsonWriter, value_: AdSelectorStartFailed.JsonData?) {
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            writer.name("adSelectorId")
            stringAdapter.toJson(writer, value_.adSelectorId)
            writer.endObject()
        }

        /**
         * 52 = 21 prefix + 30 type name + 1 parenthesis, and a wrong hint would only make the
         * buffer resize.
         */
        override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("AdSelectorStartFailed.JsonData").append(')')
        }
    }
