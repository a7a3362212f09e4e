/*
 * Reads and writes ObstructionMessage JSON through Moshi. One int adapter serves x, y, width and
 * height, and a boolean adapter serves transparent. fromJson maps each key by index into a
 * nullable local, skips unknown keys and constructs the message only after endObject. A null value
 * or a missing key throws, and toJson writes the five keys in a fixed order.
 */
package com.ixtenix.engine.obstructions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ObstructionMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ObstructionMessage>() {
    /**
     * The indices 0 to 4 from selectName follow this order, so changing it requires the branches
     * in fromJson to change with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "width",
        "height", "transparent")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
        emptySet(), "x")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "transparent")

    override fun fromJson(reader: JsonReader): ObstructionMessage {
        // A null local means its key has not been seen yet; a repeated key overwrites the earlier
        // value.
        var x: Int? = null
        var y: Int? = null
        var width: Int? = null
        var height: Int? = null
        var transparent: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null makes fromJson return null, which turns into an unexpectedNull error
                // here instead of being stored.
                0 -> x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x",
                        reader)
                1 -> y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y",
                        reader)
                2 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width",
                        "width", reader)
                3 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                        "height", reader)
                4 -> transparent = booleanAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("transparent", "transparent", reader)
                -1 -> {
                    // Discards an unrecognised name and its value, so extra keys are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"x":0,"y":0,"width":10,"height":5} leaves transparent null and throws
        // missingProperty for it.
        val result = ObstructionMessage(
            x ?: throw Util.missingProperty("x", "x", reader),
            y ?: throw Util.missingProperty("y", "y", reader),
            width ?: throw Util.missingProperty("width", "width", reader),
            height ?: throw Util.missingProperty("height", "height", reader),
            transparent ?: throw Util.missingProperty("transparent", "transparent", reader)
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ObstructionMessage?) {
        // Writing null needs a nullSafe wrapper; this adapter rejects it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        intAdapter.toJson(writer, value_.x)
        writer.name("y")
        intAdapter.toJson(writer, value_.y)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.name("transparent")
        booleanAdapter.toJson(writer, value_.transparent)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ObstructionMessage")
        append(')')
    }
}
