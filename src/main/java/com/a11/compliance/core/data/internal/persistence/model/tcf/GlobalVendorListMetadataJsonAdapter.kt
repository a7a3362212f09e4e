/*
 * Converts GlobalVendorListMetadata to and from a JSON object with keys vendorListVersion and
 * tcfPolicyVersion, using one Moshi integer adapter for both. fromJson records in a bit mask which
 * keys were present. It builds the object with the plain constructor when both keys were seen.
 * When either was missing, it uses Kotlin's default-argument constructor, looked up once by
 * reflection and cached in constructorRef. toJson writes both names for any non-null value.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class GlobalVendorListMetadataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GlobalVendorListMetadata>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("vendorListVersion", "tcfPolicyVersion")

    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "vendorListVersion")

    @Volatile
    private var constructorRef: Constructor<GlobalVendorListMetadata>? = null

    override fun fromJson(reader: JsonReader): GlobalVendorListMetadata {
        reader.beginObject()

        var vendorListVersion: Int? = null
        var tcfPolicyVersion: Int? = null
        // Every bit starts set, which means the constructor default applies. Reading a key clears
        // its bit: bit 0 for vendorListVersion and bit 1 for tcfPolicyVersion.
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

                -1 -> {
                    // Names outside options, for which selectName returned -1, are dropped
                    // together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, so both keys were read. If only vendorListVersion
        // appears, mask ends as -3 and the reflective path supplies null for tcfPolicyVersion.
        return if (mask == -4) {
            GlobalVendorListMetadata(
                vendorListVersion = vendorListVersion,
                tcfPolicyVersion = tcfPolicyVersion,
            )
        } else {
            val localConstructor: Constructor<GlobalVendorListMetadata> =
                constructorRef
                    ?: GlobalVendorListMetadata::class.java.getDeclaredConstructor(
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
            localConstructor.newInstance(vendorListVersion, tcfPolicyVersion, mask, null)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: GlobalVendorListMetadata?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vendorListVersion")
        intAdapter.toJson(writer, value.vendorListVersion)
        writer.name("tcfPolicyVersion")
        intAdapter.toJson(writer, value.tcfPolicyVersion)
        writer.endObject()
    }

    override fun toString(): String {
        // 46 is the exact result length: 21 characters for the prefix, 24 for the class name and 1
        // for the closing parenthesis.
        return StringBuilder(46)
            .append("GeneratedJsonAdapter(")
            .append("GlobalVendorListMetadata")
            .append(')')
            .toString()
    }
}
