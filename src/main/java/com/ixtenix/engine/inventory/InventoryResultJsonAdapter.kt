/*
 * Moshi adapter for InventoryResult. result is required, while adProvider and reward are optional
 * and keep their Kotlin defaults when the JSON lacks them. fromJson records which optional keys
 * were seen in a bit mask, which decides whether the plain constructor or the defaults constructor
 * builds the object.
 */
package com.ixtenix.engine.inventory

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InventoryResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InventoryResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result", "adProvider", "reward")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "result")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "adProvider")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "reward")

    /**
     * Cached reflective handle to the defaults constructor. It is Volatile so other threads see
     * the stored value, and two threads racing here only look it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<InventoryResult>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"InventoryResult"})"
    }

    override fun fromJson(reader: JsonReader): InventoryResult {
        var result: String? = null
        var adProvider: String? = null
        var reward: Boolean? = null
        // Mask of parameters to fill from defaults. It starts with all bits set. Bit value 2 is
        // cleared when adProvider is read and 4 when reward is read, even if the value read is
        // null.
        var mask1: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> result = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result",
                    "result", reader)

                1 -> {
                    adProvider = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 2.inv()
                }

                2 -> {
                    reward = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and 4.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF9 is -1 with bits 2 and 4 cleared, so both optional keys were present and no
        // default is needed.
        return if (mask1 == 0xFFFFFFF9.toInt()) {
            if (result == null) throw Util.missingProperty("result", "result", reader)
            InventoryResult(result, adProvider, reward)
        } else {
            // Otherwise the defaults constructor receives the mask, and each bit still set makes
            // Kotlin use that parameter's default. For example, JSON with only result and reward
            // leaves mask 0xFFFFFFFB, so adProvider takes its default null.
            val localConstructor = constructorRef ?: InventoryResult::class.java.getDeclaredConstructor(String::class.java, String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            if (result == null) throw Util.missingProperty("result", "result", reader)
            localConstructor.newInstance(result, adProvider, reward, mask1, null)
        }
    }

    /**
     * Writes all three names each time. Whether null optional values appear in the output depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: InventoryResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        stringAdapter.toJson(writer, value_.result)
        writer.name("adProvider")
        nullableStringAdapter.toJson(writer, value_.adProvider)
        writer.name("reward")
        nullableBooleanAdapter.toJson(writer, value_.reward)
        writer.endObject()
    }
}
