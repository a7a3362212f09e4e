/*
 * Converts AdShown.JsonData to and from JSON with the keys adSelectorId, requestId, creativeId,
 * campaignId and sequence. The first two are required and non-null. The other three are nullable
 * and have defaults in the data class, so reading records in a bit mask which of them appeared.
 * When all three appeared, the primary constructor is called directly. Otherwise a reflective call
 * to the Kotlin default-arguments constructor lets the data class fill in defaults for the absent
 * ones, and that constructor is looked up once and then cached.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdShown_JsonDataJsonAdapter(moshi: Moshi) : JsonAdapter<AdShown.JsonData?>() {
    private val options: Options = Options.of("adSelectorId", "requestId", "creativeId", "campaignId", "sequence")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(),
        "adSelectorId"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.javaPrimitiveType, emptySet(),
        "requestId"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(),
        "creativeId"
    )
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType, emptySet(),
        "sequence"
    )

    /**
     * Volatile so that a constructor stored by one thread is visible to others. Threads that race
     * on the first lookup each find an equivalent constructor, and the last one stored is kept.
     */
    @Volatile
    private var jsonDataConstructor: Constructor<AdShown.JsonData>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(")
        append("AdShown.JsonData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): AdShown.JsonData {
        var adSelectorId: String? = null
        var requestId: Long? = null
        var creativeId: String? = null
        var campaignId: String? = null
        var sequence: Int? = null
        reader.beginObject()
        // Every bit starts set, meaning "use the default". Reading an optional key clears the bit
        // at that parameter's position: 4 for creativeId at position 2, 8 for campaignId at 3 and
        // 16 for sequence at 4. A bit still set at the end therefore means the key was absent,
        // even when a key that was present held null.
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

                2 -> {
                    creativeId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    campaignId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    sequence = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // All properties with defaults were read, so the primary constructor can be used directly
        if (mask0 == 0xFFFFFFE3.toInt()) {
            // 0xFFFFFFE3 is -1 with the bits 4, 8 and 16 cleared, so this branch runs only when
            // creativeId, campaignId and sequence all appeared in the input.
            @Suppress("UNCHECKED_CAST")
            val result = AdShown.JsonData(
                adSelectorId = adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader),
                requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                creativeId = creativeId,
                campaignId = campaignId,
                sequence = sequence,
            )
            return result
        } else {
            // The default-arguments constructor takes the five properties, then an int mask and a
            // DefaultConstructorMarker. The types listed must match the data class parameters
            // exactly, or getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor = this.jsonDataConstructor
                ?: AdShown.JsonData::class.java.getDeclaredConstructor(
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.jsonDataConstructor = it }
            // Example: input holding only adSelectorId, requestId and sequence leaves mask0 as
            // 0xFFFFFFEF. Bits 4 and 8 stay set, so creativeId and campaignId take their defaults
            // and the nulls passed for them are ignored. The required fields are still checked
            // here with missingProperty.
            return localConstructor.newInstance(
                /* adSelectorId = */ adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader),
                /* requestId = */ requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                /* creativeId = */ creativeId,
                /* campaignId = */ campaignId,
                /* sequence = */ sequence,
                /* mask0 = */ mask0,
                /* DefaultConstructorMarker = */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AdShown.JsonData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adSelectorId")
        stringAdapter.toJson(writer, value_.adSelectorId)
        writer.name("requestId")
        longAdapter.toJson(writer, value_.requestId)
        writer.name("creativeId")
        nullableStringAdapter.toJson(writer, value_.creativeId)
        writer.name("campaignId")
        nullableStringAdapter.toJson(writer, value_.campaignId)
        // All five keys are written every time; null optional values go through the nullable
        // string and int adapters.
        writer.name("sequence")
        nullableIntAdapter.toJson(writer, value_.sequence)
        writer.endObject()
    }
}
