/*
 * Converts HbLoaderAdLoadFailed.JsonData to and from JSON with the keys adSelectorId, requestId,
 * eM, eC and eD; the last three carry errorMessage, errorCode and errorDomain. adSelectorId and
 * requestId must be present and non-null. errorMessage has no default and stays null when absent.
 * errorCode and errorDomain have defaults, so reading records in a bit mask which of those two
 * appeared. If both appeared, the primary constructor is used; otherwise the cached
 * default-arguments constructor is called through reflection.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HbLoaderAdLoadFailed_JsonDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<HbLoaderAdLoadFailed.JsonData?>() {
    private val options: Options = Options.of("adSelectorId", "requestId", "eM", "eC", "eD")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(),
        "adSelectorId"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.javaPrimitiveType, emptySet(),
        "requestId"
    )
    /**
     * One nullable string adapter serves all three error fields, and each accepts a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(),
        "errorMessage"
    )

    @Volatile
    private var jsonDataConstructor: Constructor<HbLoaderAdLoadFailed.JsonData>? = null

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(")
        append("HbLoaderAdLoadFailed.JsonData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): HbLoaderAdLoadFailed.JsonData {
        var adSelectorId: String? = null
        var requestId: Long? = null
        var errorMessage: String? = null
        var errorCode: String? = null
        var errorDomain: String? = null
        reader.beginObject()
        // Bits start set, and only 8 (errorCode) and 16 (errorDomain) are ever cleared.
        // errorMessage has no default, so its bit 4 is never touched; the default-arguments
        // constructor ignores bits for parameters without defaults.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> adSelectorId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "adSelectorId", "adSelectorId", reader
                )

                1 -> requestId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "requestId", "requestId", reader
                )

                // No mask update here: an absent eM simply leaves errorMessage null, which the
                // constructor accepts.
                2 -> errorMessage = nullableStringAdapter.fromJson(reader)
                3 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    errorDomain = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // All properties with defaults were read, so the primary constructor can be used directly
        if (mask0 == 0xFFFFFFE7.toInt()) {
            // 0xFFFFFFE7 is -1 with the bits 8 and 16 cleared, so this branch runs only when both
            // eC and eD were read, even if their values were null.
            @Suppress("UNCHECKED_CAST")
            val result = HbLoaderAdLoadFailed.JsonData(
                adSelectorId = adSelectorId ?: throw Util.missingProperty(
                    "adSelectorId",
                    "adSelectorId",
                    reader
                ),
                requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                errorMessage = errorMessage,
                errorCode = errorCode,
                errorDomain = errorDomain,
            )
            return result
        } else {
            // The parameter types must mirror the data class: two required fields, three Strings
            // for the error fields, then the int mask and the marker. A mismatch throws
            // NoSuchMethodException on first use. Once found, the constructor is cached in
            // jsonDataConstructor.
            val localConstructor = this.jsonDataConstructor
                ?: HbLoaderAdLoadFailed.JsonData::class.java.getDeclaredConstructor(
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.jsonDataConstructor = it }
            // Example: input with only adSelectorId, requestId and eC gives mask0 = 0xFFFFFFEF (-1
            // with bit 8 cleared). Bit 16 is still set, so errorDomain takes its default of null.
            return localConstructor.newInstance(
                /* adSelectorId = */ adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader),
                /* requestId = */ requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                /* errorMessage = */ errorMessage,
                /* errorCode = */ errorCode,
                /* errorDomain = */ errorDomain,
                /* mask0 = */ mask0,
                /* DefaultConstructorMarker = */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: HbLoaderAdLoadFailed.JsonData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adSelectorId")
        stringAdapter.toJson(writer, value_.adSelectorId)
        writer.name("requestId")
        longAdapter.toJson(writer, value_.requestId)
        // These short key names must match options, so that output read back fills the same
        // properties.
        writer.name("eM")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.name("eC")
        nullableStringAdapter.toJson(writer, value_.errorCode)
        writer.name("eD")
        nullableStringAdapter.toJson(writer, value_.errorDomain)
        writer.endObject()
    }
}
