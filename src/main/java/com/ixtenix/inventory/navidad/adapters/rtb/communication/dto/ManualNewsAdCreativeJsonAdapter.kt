/*
 * Reads and writes ManualNewsAdCreative as a JSON object with keys gridButton, mraid and video,
 * handing each nested object to the adapter Moshi supplies for its type. fromJson records in a bit
 * mask which defaulted fields it saw, then calls the constructor directly when all were present,
 * or Kotlin's synthetic defaults constructor otherwise. toJson writes all three keys in a fixed
 * order.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ManualNewsAdCreativeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ManualNewsAdCreative>() {

    /**
     * Positions here are the indexes selectName returns, so they must stay in step with the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gridButton", "mraid",
        "video")

    private val nullableGridButtonAdapter: JsonAdapter<ManualNewsAdCreative.GridButton?> =
        moshi.adapter(ManualNewsAdCreative.GridButton::class.java, emptySet(), "imageButton")

    private val nullableMraidAdapter: JsonAdapter<ManualNewsAdCreative.Mraid?> =
        moshi.adapter(ManualNewsAdCreative.Mraid::class.java, emptySet(), "mraid")

    private val nullableVastAdapter: JsonAdapter<ManualNewsAdCreative.Vast?> =
        moshi.adapter(ManualNewsAdCreative.Vast::class.java, emptySet(), "vast")

    /**
     * The reflective defaults constructor is looked up on first need and then reused; two first
     * calls at once may each look it up, which only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<ManualNewsAdCreative>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ManualNewsAdCreative)"

    override fun fromJson(reader: JsonReader): ManualNewsAdCreative {
        // Starts with every bit set; bit 1 is cleared when mraid is read and bit 2 when video is
        // read, and a bit still set tells the defaults constructor to use that parameter's
        // default.
        var mask0 = -1
        var mraid: ManualNewsAdCreative.Mraid? = null
        var vast: ManualNewsAdCreative.Vast? = null
        var gridButton: ManualNewsAdCreative.GridButton? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // gridButton has no default value, so an absent key just leaves it null and it
                // needs no mask bit.
                0 -> gridButton = nullableGridButtonAdapter.fromJson(reader)
                1 -> {
                    mraid = nullableMraidAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    vast = nullableVastAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -7 is -1 with bits 1 and 2 cleared, meaning both mraid and video appeared; with only
        // mraid, mask0 is -3 and vast takes its default of null.
        return if (mask0 == -7) {
            ManualNewsAdCreative(
                imageButton = gridButton,
                mraid = mraid,
                vast = vast
            )
        } else {
            val localConstructor = constructorRef ?: ManualNewsAdCreative::class.java.getDeclaredConstructor(
                ManualNewsAdCreative.GridButton::class.java,
                ManualNewsAdCreative.Mraid::class.java,
                ManualNewsAdCreative.Vast::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            localConstructor.newInstance(
                gridButton,
                mraid,
                vast,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ManualNewsAdCreative?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("gridButton")
        nullableGridButtonAdapter.toJson(writer, value_.imageButton)
        writer.name("mraid")
        nullableMraidAdapter.toJson(writer, value_.mraid)
        writer.name("video")
        nullableVastAdapter.toJson(writer, value_.vast)
        writer.endObject()
    }
}
