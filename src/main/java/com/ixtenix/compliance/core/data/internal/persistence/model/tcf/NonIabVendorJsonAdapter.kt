/*
 * Converts NonIabVendor to and from JSON with Moshi. fromJson reads four keys through three
 * delegates and requires id and name. It tracks only consent in mask0, since consent is the one
 * defaulted parameter, and uses a cached reflective constructor when consent is absent. toJson
 * writes all four keys in a fixed order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import moshi.JsonAdapter
import moshi.JsonReader
import moshi.JsonWriter
import moshi.Moshi
import moshiinternal.Util
import java.lang.reflect.Constructor

internal class NonIabVendorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NonIabVendor>() {
    /**
     * selectName returns an index into this list; index 2, consent, owns mask bit 0x4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "consent", "timestamp")

    /**
     * Shared by id and name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "consent")

    /**
     * Boxed Long type lets a JSON null timestamp come back as null.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "timestamp")

    @Volatile
    private var constructorRef: Constructor<NonIabVendor>? = null

    /**
     * 34 is 21 for the prefix, 12 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("NonIabVendor").append(')') }

    override fun fromJson(reader: JsonReader): NonIabVendor {
        var vendorId: String? = null
        var vendorName: String? = null
        // If the consent key is absent this false is passed on but ignored, because bit 0x4 stays
        // set and the class default applies.
        var consent: Boolean? = false
        var timestamp: Long? = null
        // A cleared bit marks a defaulted constructor parameter that was read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // id and name are required but untracked by the mask: a JSON null throws here, and
                // an absent key throws missingProperty after the loop.
                0 -> vendorId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)
                1 -> vendorName = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("name", "name", reader)
                2 -> {
                    consent = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("consent", "consent", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                // timestamp has no default, so an absent key and an explicit null both leave it
                // null.
                3 -> timestamp = longAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // -5 is -1 with bit 0x4 cleared, meaning consent was read, so consent!! holds a value.
        if (mask0 == -5) {
            return NonIabVendor(vendorId ?: throw Util.missingProperty("id", "id",
                reader
            ), vendorName ?: throw Util.missingProperty("name", "name", reader),
                consent!!, timestamp)
        } else {
            // A missing consent takes the default of the synthetic constructor
            val localConstructor: Constructor<NonIabVendor> = this.constructorRef
                ?: NonIabVendor::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType, Long::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Reached only when consent was absent, so mask0 is -1; bit 0x4 selects consent's
            // default, and the other bits match no defaulted parameter.
            return localConstructor.newInstance(
                vendorId ?: throw Util.missingProperty("id", "id", reader),
                vendorName ?: throw Util.missingProperty("name", "name", reader),
                consent, timestamp, mask0, null)
        }
    }

    /**
     * A null value is rejected rather than written as JSON null; wrap the adapter with nullSafe()
     * to allow it.
     */
    override fun toJson(writer: JsonWriter, value: NonIabVendor?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        return writer.run {
            beginObject()
            name("id")
            stringAdapter.toJson(writer, value.id)
            name("name")
            stringAdapter.toJson(writer, value.name)
            name("consent")
            booleanAdapter.toJson(writer, value.consent)
            name("timestamp")
            longAdapter.toJson(writer, value.timestamp)
            endObject()
        }
    }
}
