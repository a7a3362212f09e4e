package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Maps NativeVendorPurposes to a JSON object whose keys are purposes and legIntPurposes, the
 * latter feeding legitimateInterestPurposes, with one List<Int> adapter serving both. fromJson
 * rejects a JSON null for either list and marks each key it saw in a mask. It uses the direct
 * constructor when both keys appear and the cached default-argument constructor otherwise, so an
 * absent list becomes empty. toJson writes both lists under the same JSON names it reads.
 */
internal class NativeVendorPurposesJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NativeVendorPurposes>() {
    /**
     * The JSON name legIntPurposes differs from its property name, and the indexes 0 and 1 below
     * follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("purposes", "legIntPurposes")

    private val listAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "purposes",
        )

    @Volatile
    private var constructorRef: Constructor<NativeVendorPurposes>? = null

    override fun fromJson(reader: JsonReader): NativeVendorPurposes {
        reader.beginObject()

        var purposes: List<Int>? = null
        var legitimateInterestPurposes: List<Int>? = null
        // Bit 0 tracks purposes and bit 1 tracks legIntPurposes; a set bit means the key is
        // absent.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    purposes =
                        listAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "purposes",
                            "purposes",
                            reader,
                        )
                    mask = mask and -2
                }

                1 -> {
                    // unexpectedNull receives both the property name and the JSON key, which
                    // differ for this field.
                    legitimateInterestPurposes =
                        listAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "legitimateInterestPurposes",
                            "legIntPurposes",
                            reader,
                        )
                    // -3 clears bit 1, just as -2 cleared bit 0 above.
                    mask = mask and -3
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 means both bits were cleared, so both variables hold non-null lists and the casts
        // hold. If only purposes is given, mask is -3 and the reflective constructor substitutes
        // emptyList() for legitimateInterestPurposes.
        return if (mask == -4) {
            NativeVendorPurposes(
                purposes = purposes as List<Int>,
                legitimateInterestPurposes = legitimateInterestPurposes as List<Int>,
            )
        } else {
            val localConstructor: Constructor<NativeVendorPurposes> =
                constructorRef
                    ?: NativeVendorPurposes::class.java.getDeclaredConstructor(
                        List::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
            localConstructor.newInstance(purposes, legitimateInterestPurposes, mask, null)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: NativeVendorPurposes?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("purposes")
        listAdapter.toJson(writer, value.purposes)
        writer.name("legIntPurposes")
        listAdapter.toJson(writer, value.legitimateInterestPurposes)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(42)
            .append("GeneratedJsonAdapter(")
            .append("NativeVendorPurposes")
            .append(')')
            .toString()
    }
}
