/*
 * Reads and writes BatteryInfo as a JSON object whose keys "level" and "charging" match the
 * property names. fromJson accepts the keys in any order, skips unknown keys, and then builds the
 * object; toJson always writes both keys in the same order. Both fields are required and non-null.
 */
package com.ixtenix.felis.core.info

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BatteryInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BatteryInfo>() {

    private val options: Options = Options.of("level", "charging")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "level")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "charging")

    override fun fromJson(reader: JsonReader): BatteryInfo {
        reader.beginObject()

        var level: Int? = null
        var charging: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for level throws here, so it never reaches the
                // missing-property check below.
                0 -> level =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level", reader)
                1 -> charging =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("charging", "charging", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Example: {"charging":true,"level":80,"x":1} gives BatteryInfo(80, true), while
        // {"level":80} throws missingProperty for charging.
        return BatteryInfo(
                level ?: throw Util.missingProperty("level", "level", reader),
                charging ?: throw Util.missingProperty("charging", "charging", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BatteryInfo?) {
        // Null is rejected here; to write JSON null, this adapter has to be wrapped with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("level")
        intAdapter.toJson(writer, value_.level)

        writer.name("charging")
        booleanAdapter.toJson(writer, value_.charging)

        writer.endObject()
    }

    override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(BatteryInfo)") }
}
