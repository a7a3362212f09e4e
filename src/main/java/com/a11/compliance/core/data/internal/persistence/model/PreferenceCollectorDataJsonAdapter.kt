/*
 * Converts PreferenceCollectorData to and from JSON with Moshi, reading the keys t, p, rT and
 * failReason through delegate adapters built once from the Moshi instance passed in. fromJson
 * records in a bit mask which keys were present. It then either calls the plain constructor or
 * reflectively calls the Kotlin default-argument constructor, which is cached after its first use.
 * toJson writes all four keys in a fixed order and refuses a null value.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PreferenceCollectorDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreferenceCollectorData>() {

    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "p", "rT",
            "failReason")

    /**
     * Used for both t and failReason; the field name passed in only shows up in Moshi's error
     * messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "preferenceCollectorId")

    private val nullablePreferenceCollectorPayloadAdapter:
            JsonAdapter<PreferenceCollectorPayload?> =
            moshi.adapter(PreferenceCollectorPayload::class.java, emptySet(), "payload")

    private val nullableReturnTypeAdapter: JsonAdapter<ReturnType?> =
            moshi.adapter(ReturnType::class.java, emptySet(), "returnType")

    @Volatile
    private var constructorRef: Constructor<PreferenceCollectorData>? = null

    /**
     * 45 is the exact result length: 21 characters for the prefix, 23 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("PreferenceCollectorData").append(')')
    }

    override fun fromJson(reader: JsonReader): PreferenceCollectorData {
        // Starts with all bits set. Bits 0 to 3 stand for the four properties in constructor
        // order, and each is cleared once its key is read, even when the value is JSON null. A
        // duplicate key just overwrites the local.
        var bitflag = -1
        var preferenceCollectorId: String? = null
        var payload: PreferenceCollectorPayload? = null
        var returnType: ReturnType? = null
        var failReason: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    {
                        // t
                        preferenceCollectorId = nullableStringAdapter.fromJson(reader)
                        bitflag = bitflag and (1 shl 0).inv()
                    }
                1 ->
                    {
                        // p
                        payload = nullablePreferenceCollectorPayloadAdapter.fromJson(reader)
                        bitflag = bitflag and (1 shl 1).inv()
                    }
                2 ->
                    {
                        // rT
                        returnType = nullableReturnTypeAdapter.fromJson(reader)
                        bitflag = bitflag and (1 shl 2).inv()
                    }
                3 ->
                    {
                        // failReason
                        failReason = nullableStringAdapter.fromJson(reader)
                        bitflag = bitflag and (1 shl 3).inv()
                    }

                -1 ->
                    {
                        // Unknown name, skip it.
                        reader.skipName()
                        // An unknown key is skipped together with its whole value, including
                        // nested arrays or objects.
                        reader.skipValue()
                    }
            }
        }
        reader.endObject()
        // 0xfffffff0 means bits 0 to 3 were all cleared, so every key appeared and no default has
        // to be filled in.
        if (bitflag == 0xfffffff0.toInt()) {
            // All parameters have defaults values, invoke constructor directly
            return PreferenceCollectorData(
                    preferenceCollectorId = preferenceCollectorId, payload = payload, returnType =
                    returnType, failReason = failReason,
            )
        }
        // Reflection Constructor
        val localConstructor = this.constructorRef ?: PreferenceCollectorData::class.java.getDeclaredConstructor(
            String::class.java, PreferenceCollectorPayload::class.java, ReturnType::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).let {
            this.constructorRef = it
            it
        }
        // Example: JSON with only t and rT leaves the mask at 0xfffffffa, with bits 1 and 3 still
        // set, so the synthetic constructor gives payload and failReason their null defaults. The
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            preferenceCollectorId,
            payload,
            returnType,
            failReason,
            bitflag,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PreferenceCollectorData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // Every key is named here, even for null properties. The writer's serializeNulls setting
        // decides whether a null value and its name are actually emitted.
        writer.beginObject()
        writer.name("t")
        nullableStringAdapter.toJson(writer, value_.preferenceCollectorId)
        writer.name("p")
        nullablePreferenceCollectorPayloadAdapter.toJson(writer, value_.payload)
        writer.name("rT")
        nullableReturnTypeAdapter.toJson(writer, value_.returnType)
        writer.name("failReason")
        nullableStringAdapter.toJson(writer, value_.failReason)
        writer.endObject()
    }
}
