/*
 * Converts DisplayObstructionsInfoChangeMessage to and from JSON through Moshi. The constructor
 * looks up the child adapters for the string, the obstruction list and the safe area once.
 * fromJson matches each key by index, hands its value to the child adapter and builds the message
 * only after the object closes, so key order does not matter. Unknown keys are skipped, while a
 * null value or an absent key throws.
 */
package com.ixtenix.engine.obstructions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DisplayObstructionsInfoChangeMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DisplayObstructionsInfoChangeMessage>() {
    /**
     * The position of each name here is the index that selectName returns, so reordering this list
     * must match the 0 to 2 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orientation",
        "obstructions", "safeArea")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "orientation")

    private val listOfObstructionMessageAdapter:
            JsonAdapter<List<ObstructionMessage>> = moshi.adapter<List<ObstructionMessage>>(
        Types.newParameterizedType(List::class.java, ObstructionMessage::class.java),
        emptySet(), "obstructions")

    private val safeAreaMessageAdapter: JsonAdapter<SafeAreaMessage> =
            moshi.adapter<SafeAreaMessage>(SafeAreaMessage::class.java, emptySet(), "safeArea")

    override fun fromJson(reader: JsonReader): DisplayObstructionsInfoChangeMessage {
        // Each local stays null until its key is read; if a key repeats, the last value wins.
        var orientation: String? = null
        var obstructions: List<ObstructionMessage>? = null
        var safeArea: SafeAreaMessage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> orientation = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("orientation", "orientation", reader)
                1 -> obstructions = listOfObstructionMessageAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("obstructions", "obstructions", reader)
                2 -> safeArea = safeAreaMessageAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("safeArea", "safeArea", reader)
                -1 -> {
                    // selectName returned -1, so no listed name matched; both the unknown name and
                    // its whole value are discarded.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared is still null here, e.g.
        // {"orientation":"portrait","obstructions":[]} throws missingProperty for safeArea.
        val result = DisplayObstructionsInfoChangeMessage(
            orientation ?: throw Util.missingProperty("orientation", "orientation", reader),
            obstructions ?: throw Util.missingProperty("obstructions", "obstructions", reader),
            safeArea ?: throw Util.missingProperty("safeArea", "safeArea", reader)
        )
        return result
    }

    override fun toJson(
        writer: JsonWriter,
        value_: DisplayObstructionsInfoChangeMessage?
    ) {
        // The adapter cannot write a null message itself, so a nullable value must go through a
        // nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orientation")
        stringAdapter.toJson(writer, value_.orientation)
        writer.name("obstructions")
        listOfObstructionMessageAdapter.toJson(writer, value_.obstructions)
        writer.name("safeArea")
        safeAreaMessageAdapter.toJson(writer, value_.safeArea)
        writer.endObject()
    }

    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("DisplayObstructionsInfoChangeMessage")
        append(')')
    }
}
