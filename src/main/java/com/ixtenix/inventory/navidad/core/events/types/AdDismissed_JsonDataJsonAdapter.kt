/*
 * Reads and writes AdDismissed.JsonData as a JSON object with two required keys and three optional
 * ones. fromJson records which optional keys appeared in a bit mask. When all three did, it calls
 * the primary constructor; otherwise it calls the Kotlin default-arguments constructor through
 * reflection, so the data class's own defaults fill the missing fields. toJson always writes all
 * five keys in declaration order.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import util.StringBuilderHelper
import java.lang.reflect.Constructor

class AdDismissed_JsonDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdDismissed.JsonData>() {
    /**
     * Indices 0 to 4 here match the when branches and the constructor parameter positions whose
     * bits the mask uses.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "adSelectorId",
        "requestId",
        "give-reward",
        "eC",
        "eM"
    )
    private val adSelectorIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adSelectorId")
    private val requestIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "requestId")
    private val giveRewardAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "giveReward")
    /**
     * One adapter serves both error fields, since both are nullable strings.
     */
    private val errorAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "errorCode")

    /**
     * The reflective lookup runs on first need and is then cached; volatile publishes the
     * reference to other threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorCache: Constructor<AdDismissed.JsonData>? = null

    override fun fromJson(reader: JsonReader): AdDismissed.JsonData {
        reader.beginObject()

        var adSelectorId: String? = null
        var requestId: Long? = null
        var giveReward: Boolean? = null
        var errorCode: String? = null
        var errorMessage: String? = null
        // A cleared bit marks an optional property that was present in the JSON
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> adSelectorId = adSelectorIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adSelectorId", "adSelectorId", reader)
                1 -> requestId = requestIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "requestId", reader)
                2 -> {
                    giveReward = giveRewardAdapter.fromJson(reader)
                    // Clears bit 2, the position of giveReward; an explicit JSON null still counts
                    // as present and is kept as null.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    errorCode = errorAdapter.fromJson(reader)
                    // Bit 3 for errorCode, and bit 4 below for errorMessage, follow the same rule.
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    errorMessage = errorAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
            }
        }

        reader.endObject()

        // All optional properties present: call the constructor directly, else let the default-arguments constructor fill the gaps
        return if (mask == 0xffffffe3.toInt()) {
            // Example: when all three optional keys are present, bits 2, 3 and 4 are cleared, so
            // -1 becomes 0xffffffe3 and this direct path runs.
            AdDismissed.JsonData(
                adSelectorId = adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader),
                requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                giveReward = giveReward,
                errorCode = errorCode,
                errorMessage = errorMessage
            )
        } else {
            // The parameter list must mirror JsonData's constructor, followed by the int mask and
            // the marker; changing the data class's parameters without updating it makes the
            // lookup throw NoSuchMethodException.
            val constructor = constructorCache ?: AdDismissed.JsonData::class.java.getDeclaredConstructor(
                String::class.java,
                Long::class.javaPrimitiveType,
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorCache = it }
            // The synthetic constructor applies a default wherever a bit is still set: with only
            // "give-reward" in the input the mask is 0xfffffffb, so errorCode and errorMessage
            // take their defaults.
            val instance = constructor.newInstance(
                adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader),
                requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
                giveReward,
                errorCode,
                errorMessage,
                mask,
                null
            )
            instance
        }
    }

    override fun toJson(writer: JsonWriter, value: AdDismissed.JsonData?) {
        val nonNull = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("adSelectorId")
        adSelectorIdAdapter.toJson(writer, nonNull.adSelectorId)
        writer.name("requestId")
        requestIdAdapter.toJson(writer, nonNull.requestId)
        writer.name("give-reward")
        giveRewardAdapter.toJson(writer, nonNull.giveReward)
        writer.name("eC")
        errorAdapter.toJson(writer, nonNull.errorCode)
        writer.name("eM")
        errorAdapter.toJson(writer, nonNull.errorMessage)
        writer.endObject()
    }

    override fun toString(): String = StringBuilderHelper.build(42, "GeneratedJsonAdapter(AdDismissed.JsonData)")
}
