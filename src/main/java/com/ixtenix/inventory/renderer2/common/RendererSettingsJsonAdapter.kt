/*
 * Converts RendererSettings to and from a JSON object with five short keys, reusing one
 * ClickTiming adapter for the three timing fields and one Boolean adapter for both flags. fromJson
 * records which keys it has read in a bit mask. If any key is missing, it builds the object
 * through a defaults constructor found by reflection and cached in a volatile field. toJson always
 * writes all five keys in the same order.
 */
package com.ixtenix.inventory.renderer2.common

import bq.ClickTiming
import dm.RendererLayout
import eo.JsonAdapter
import eo.JsonReader
import eo.JsonWriter
import eo.Moshi
import fo.Util
import java.lang.reflect.Constructor

public class RendererSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<RendererSettings>() {
    /**
     * The position of each key is the index that the when in fromJson matches, so "eCA" is branch
     * 0 and "vLT" is branch 4; the two must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("eCA", "sCBA", "iBR", "sVDE",
            "vLT")

    private val enableClickAfterAdapter: JsonAdapter<ClickTiming> =
            moshi.adapter(ClickTiming::class.java, emptySet(), "enableClickAfter")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "useInternalBrowser")

    @Volatile
    private var cachedConstructor: Constructor<RendererSettings>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(")
        append("RendererSettings")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RendererSettings {
        var enableClickAfter: ClickTiming? = null
        var showCloseButtonAfter: ClickTiming? = null
        var useInternalBrowser: Boolean? = false
        var isSkipDialogEnabled: Boolean? = false
        var videoLoadTimeout: ClickTiming? = null
        // All bits start set, and bit n is cleared when the key at options index n is read, so
        // reading only "iBR" leaves 0xFFFFFFFB.
        var mask = -1
        reader.b()
        while (reader.h()) {
            when (reader.x(options)) {
                0 -> {
                    enableClickAfter = enableClickAfterAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    showCloseButtonAfter = enableClickAfterAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    // A ClickTiming key holding null is accepted, but a null for either Boolean
                    // key throws here, so the false start values are kept only when the key is
                    // absent.
                    useInternalBrowser = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useInternalBrowser",
                            "iBR", reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    isSkipDialogEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSkipDialogEnabled",
                            "sVDE", reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    videoLoadTimeout = enableClickAfterAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                -1 -> {
                    // An unmatched key, index -1, sets no field and clears no bit.
                    reader.D()
                    reader.E()
                }
            }
        }
        reader.e()
        // Each read property clears its bit; when all five were read the plain constructor is used,
        // otherwise the defaults constructor fills in the missing ones from the mask.
        val result: RendererSettings = if (mask == 0xFFFFFFE0.toInt()) {
            RendererSettings(enableClickAfter, showCloseButtonAfter, useInternalBrowser ?: false,
                    isSkipDialogEnabled ?: false, videoLoadTimeout)
        } else {
            // The reflective lookup asks for all five properties, ten further parameters, the Int
            // mask and a final Util.c parameter.
            val localConstructor: Constructor<RendererSettings> = cachedConstructor ?: RendererSettings::class.java.getDeclaredConstructor(
                    ClickTiming::class.java, ClickTiming::class.java, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, ClickTiming::class.java, String::class.java, Pair::class.java,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, RendererLayout::class.java, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.c).also {
                cachedConstructor = it
            }
            // Bits 5 and up are never cleared, so the ten extra parameters always take their
            // defaults and the null or false passed for them is ignored; with mask 0xFFFFFFFB,
            // only useInternalBrowser comes from the JSON.
            localConstructor.newInstance(enableClickAfter, showCloseButtonAfter, useInternalBrowser, isSkipDialogEnabled,
                    videoLoadTimeout, null, null, null, null, null, false, false, null, false, mask, null)
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RendererSettings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        // Because every key is written, output from here clears all five bits when read back and
        // takes the primary constructor.
        writer.k("eCA")
        enableClickAfterAdapter.toJson(writer, value_.enableClickAfter)
        writer.k("sCBA")
        enableClickAfterAdapter.toJson(writer, value_.showCloseButtonAfter)
        writer.k("iBR")
        booleanAdapter.toJson(writer, value_.useInternalBrowser)
        writer.k("sVDE")
        booleanAdapter.toJson(writer, value_.isSkipDialogEnabled)
        writer.k("vLT")
        enableClickAfterAdapter.toJson(writer, value_.videoLoadTimeout)
        writer.h()
    }
}
