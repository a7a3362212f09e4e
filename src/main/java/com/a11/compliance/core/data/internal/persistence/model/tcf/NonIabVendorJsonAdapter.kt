package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Serializes NonIabVendor to and from a JSON object with id, name, consent and timestamp. fromJson
 * reads each key through a matching Moshi adapter and throws when id, name or consent is JSON null
 * or when id or name is missing, while timestamp may be null or absent. Only consent has a
 * constructor default, so the mask records just whether consent was read. That picks the plain
 * constructor or the cached reflective default-argument constructor. toJson writes all four keys.
 */
internal class NonIabVendorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NonIabVendor>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "consent", "timestamp")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "consent")

    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "timestamp")

    @Volatile
    private var constructorRef: Constructor<NonIabVendor>? = null

    override fun fromJson(reader: JsonReader): NonIabVendor {
        var id: String? = null
        var name: String? = null
        // Starts as false, matching the property default, and is replaced only by a non-null value
        // from booleanAdapter.
        var consent: Boolean? = false
        var timestamp: Long? = null
        // Only two values occur: -1 when consent is absent and -5 when it was read, since id, name
        // and timestamp never touch the mask.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    id =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "id",
                            "id",
                            reader,
                        )

                1 ->
                    name =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "name",
                            "name",
                            reader,
                        )

                2 -> {
                    consent =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "consent",
                            "consent",
                            reader,
                        )
                    // -5 is -1 with bit 2 cleared, bit 2 being consent's position among the
                    // constructor parameters.
                    mask = -5
                }

                3 -> timestamp = longAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // In this branch consent was assigned from a non-null read, so the !! cannot fail.
        return if (mask == -5) {
            NonIabVendor(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                consent = consent!!,
                timestamp = timestamp,
            )
        } else {
            val localConstructor: Constructor<NonIabVendor> =
                constructorRef
                    ?: NonIabVendor::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        Long::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
            // id and name are checked first, so a missing one throws missingProperty just as in
            // the direct branch. With mask -1 the constructor sets consent to its default false.
            // The other set bits have no effect because Kotlin substitutes defaults only for
            // parameters that declare one.
            val instance =
                localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    consent,
                    timestamp,
                    mask,
                    null,
                )
            instance
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: NonIabVendor?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("consent")
        booleanAdapter.toJson(writer, value.consent)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }

    /**
     * 34 is 21 characters of prefix, 12 of class name and 1 parenthesis.
     */
    override fun toString(): String =
        StringBuilder(34)
            .append("GeneratedJsonAdapter(")
            .append("NonIabVendor")
            .append(')')
            .toString()
}
