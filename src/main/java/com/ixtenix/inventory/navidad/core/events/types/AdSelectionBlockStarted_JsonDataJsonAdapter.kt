/*
 * Maps AdSelectionBlockStarted.JsonData onto a JSON object that carries one required string,
 * adSelectorId. Reading consumes the whole object, ignores unknown keys and checks that the key
 * was present only at the end; writing emits just that key.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AdSelectionBlockStarted_JsonDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdSelectionBlockStarted.JsonData>() {

        /**
         * selectName returns 0 for adSelectorId, the only entry, and -1 for every other key.
         */
        val options: JsonReader.Options = JsonReader.Options.of("adSelectorId")
        val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adSelectorId")

        /**
         * Throws on a missing or null adSelectorId, while extra keys are ignored, so
         * {"adSelectorId":"a","x":1} still yields JsonData("a").
         */
        override fun fromJson(reader: JsonReader): AdSelectionBlockStarted.JsonData {
            var adSelectorId: String? = null
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    0 -> adSelectorId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("adSelectorId", "adSelectorId", reader)

                    -1 -> { // Unknown name, skip it.
                        // Skipping the name and then its value keeps the reader lined up on the
                        // next key.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            return AdSelectionBlockStarted.JsonData(
                adSelectorId = adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader)
            )
        }

        override fun toJson(writer: JsonWriter, value_: AdSelectionBlockStarted.JsonData?) {
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            writer.name("adSelectorId")
            stringAdapter.toJson(writer, value_.adSelectorId)
            writer.endObject()
        }

        /**
         * 54 = 21 for the prefix + 32 for the type name + 1 for the parenthesis.
         */
        override fun toString(): String = buildString(54) {
            append("GeneratedJsonAdapter(").append("AdSelectionBlockStarted.JsonData").append(')')
        }
    }
