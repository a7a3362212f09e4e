/*
 * Converts SafeAreaMessage to and from a JSON object with four integer fields, top, bottom, left
 * and right, through Moshi. Reading matches each key against a prebuilt options table and hands
 * each value to one shared Int adapter. The message is built only after the object closes, once
 * all four fields are known. Writing emits the same four names in a fixed order.
 */
package com.ixtenix.engine.obstructions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SafeAreaMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SafeAreaMessage>() {

    /**
     * Name order fixes the branch numbers in fromJson: 0 is top, 1 bottom, 2 left and 3 right.
     * Reordering these names without changing the when branches would store values in the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("top", "bottom", "left", "right")

    /**
     * One adapter serves all four fields; the "top" argument only names the field in Moshi's error
     * messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "top",
    )

    override fun fromJson(reader: JsonReader): SafeAreaMessage {
        // Each null local marks a key not yet seen; if a key repeats, its last value wins.
        var top: Int? = null
        var bottom: Int? = null
        var left: Int? = null
        var right: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with unexpectedNull, as distinct from an absent
                // key, which fails later.
                0 -> top = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top", reader)
                1 -> bottom =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom", "bottom", reader)
                2 -> left =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left", reader)
                3 -> right =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("right", "right", reader)
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // input are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any absent key throws missingProperty; for example {"top":1,"bottom":2,"left":3} fails
        // on right.
        return SafeAreaMessage(
            top = top ?: throw Util.missingProperty("top", "top", reader),
            bottom = bottom ?: throw Util.missingProperty("bottom", "bottom", reader),
            left = left ?: throw Util.missingProperty("left", "left", reader),
            right = right ?: throw Util.missingProperty("right", "right", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: SafeAreaMessage?) {
        // Null is rejected, so callers writing nullable values must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("top")
        intAdapter.toJson(writer, value.top)
        writer.name("bottom")
        intAdapter.toJson(writer, value.bottom)
        writer.name("left")
        intAdapter.toJson(writer, value.left)
        writer.name("right")
        intAdapter.toJson(writer, value.right)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SafeAreaMessage").append(')')
    }
}
