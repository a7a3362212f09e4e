/*
 * Converts BleDevice to and from a JSON object with "name" and "address" keys. Reading matches
 * each key against a prebuilt options table, decodes its value with one shared String adapter and
 * skips unknown keys. Writing always emits both keys in the same order.
 */
package com.ixtenix.felis.core.info.systemfeature.bluetooth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BleDeviceJsonAdapter(moshi: Moshi) : JsonAdapter<BleDevice>() {

    /**
     * Key order fixes the indexes selectName returns: 0 for "name", 1 for "address".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "address")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    override fun fromJson(reader: JsonReader): BleDevice {
        reader.beginObject()

        // Keys absent from the JSON leave their field null, so {} reads as BleDevice(null, null).
        var name: String? = null
        var address: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader)

                1 -> address = stringAdapter.fromJson(reader)

                -1 -> {
                    // selectName returns -1 without consuming an unknown key, so both the name and
                    // its value must be skipped before the loop moves on.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return BleDevice(name, address)
    }

    override fun toJson(writer: JsonWriter, value: BleDevice?) {
        // Null is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("address")
        stringAdapter.toJson(writer, value.address)
        writer.endObject()
    }

    /**
     * Capacity 31 matches the length of the fixed text appended below.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(BleDevice)")
    }
}
