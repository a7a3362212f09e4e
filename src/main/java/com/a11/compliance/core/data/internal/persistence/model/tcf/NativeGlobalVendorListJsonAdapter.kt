package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes NativeGlobalVendorList as a JSON object with two integer versions and a vendors
 * object handled by a Moshi map adapter. fromJson tracks which keys were present in a mask and
 * uses the plain constructor only when all three appeared. Otherwise it calls Kotlin's
 * default-argument constructor, cached in constructorRef after the first reflective lookup, so
 * absent fields take their declared defaults. toJson writes every field in a fixed order.
 */
internal class NativeGlobalVendorListJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NativeGlobalVendorList>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("vendorListVersion", "tcfPolicyVersion", "vendors")

    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "vendorListVersion")

    /**
     * The type is built as Map<String, NativeVendorPurposes>, so Moshi supplies an adapter for the
     * vendor map and its values.
     */
    private val mapAdapter: JsonAdapter<Map<String, NativeVendorPurposes>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                NativeVendorPurposes::class.java,
            ),
            emptySet(),
            "vendors",
        )

    @Volatile
    private var constructorRef: Constructor<NativeGlobalVendorList>? = null

    override fun fromJson(reader: JsonReader): NativeGlobalVendorList {
        reader.beginObject()

        var vendorListVersion: Int? = null
        var tcfPolicyVersion: Int? = null
        var vendors: Map<String, NativeVendorPurposes>? = null
        // Bits 0, 1 and 2 stand for vendorListVersion, tcfPolicyVersion and vendors, and a set bit
        // means the field was absent.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    vendorListVersion = intAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    tcfPolicyVersion = intAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    // A JSON null for vendors fails here through Util.unexpectedNull rather than
                    // reaching the non-null property.
                    vendors =
                        mapAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "vendors",
                            "vendors",
                            reader,
                        )
                    // -5 is the inverse of 4, so this clears bit 2 for vendors.
                    mask = mask and -5
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with the low three bits cleared, and only then is vendors known to be non-null,
        // which the cast relies on. A missing vendors key leaves bit 2 set, for example mask -4,
        // and the reflective path fills in emptyMap().
        return if (mask == -8) {
            NativeGlobalVendorList(
                vendorListVersion = vendorListVersion,
                tcfPolicyVersion = tcfPolicyVersion,
                vendors = vendors as Map<String, NativeVendorPurposes>,
            )
        } else {
            val localConstructor: Constructor<NativeGlobalVendorList> =
                constructorRef
                    ?: NativeGlobalVendorList::class.java.getDeclaredConstructor(
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Map::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
            localConstructor.newInstance(vendorListVersion, tcfPolicyVersion, vendors, mask, null)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: NativeGlobalVendorList?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vendorListVersion")
        intAdapter.toJson(writer, value.vendorListVersion)
        writer.name("tcfPolicyVersion")
        intAdapter.toJson(writer, value.tcfPolicyVersion)
        writer.name("vendors")
        mapAdapter.toJson(writer, value.vendors)
        writer.endObject()
    }

    /**
     * 44 is 21 characters of prefix, 22 of class name and 1 parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(44)
            .append("GeneratedJsonAdapter(")
            .append("NativeGlobalVendorList")
            .append(')')
            .toString()
    }
}
