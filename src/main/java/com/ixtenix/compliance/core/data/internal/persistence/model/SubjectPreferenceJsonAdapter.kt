/*
 * Converts SubjectPreference to and from a JSON object keyed "v", "t" and "r". fromJson requires
 * "v" and "t" and tracks only "r" in its bitmask. When "r" was read it calls the constructor
 * directly; otherwise it uses Kotlin's default-argument constructor, looked up by reflection and
 * cached in constructorRef.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/* ktlint-disable max-line-length*/ class SubjectPreferenceJsonAdapter(moshi: Moshi) :
    com.squareup.moshi.JsonAdapter<SubjectPreference>() {
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
        "v",
        "t",
        "r"
    )

    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(),
        "version"
    )

    private val longAdapter: com.squareup.moshi.JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        setOf(),
        "timestamp"
    )

    private val mapAdapter: com.squareup.moshi.JsonAdapter<MutableMap<String, Any>> = moshi.adapter(
        com.squareup.moshi.Types.newParameterizedType(
            MutableMap::class.java,
            String::class.java,
            Any::class.java
        ),
        setOf(),
        "result"
    )

    @Volatile
    private var constructorRef: Constructor<SubjectPreference>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SubjectPreference)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference {
        var version: String? = null
        var timestamp: Long? = null
        var result: MutableMap<String, Any>? = null
        // version and timestamp never touch the mask; missingProperty checks that they are present
        // instead.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> version = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("version", "v", reader)
                1 -> timestamp = longAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("timestamp", "t", reader)
                2 -> {
                    result = mapAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFB is -1 with bit 2 cleared, so this branch runs exactly when "r" appeared, even
        // with a null value. For example, {"v":"a","t":5} leaves mask at -1 and goes the
        // reflective way with result null, while {"v":"a"} throws for the missing "t" in either
        // branch.
        return if (mask == 0xFFFFFFFB.toInt()) {
            // Non-default constructor with all its parameters.
            com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference(version = version ?: throw com.squareup.moshi.internal.Util.missingProperty("version", "v", reader), timestamp = timestamp ?: throw com.squareup.moshi.internal.Util.missingProperty("timestamp", "t", reader), result = result)
        } else {
            // Reflection call using default constructor with the masked-out parameters.
            val localConstructor: Constructor<SubjectPreference> = this.constructorRef ?: com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference::class.java.getDeclaredConstructor(String::class.java, Long::class.javaPrimitiveType, MutableMap::class.java, Int::class.javaPrimitiveType, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask passed here is always -1, since the only bit ever cleared sends control to
            // the other branch.
            localConstructor.newInstance(
                version ?: throw com.squareup.moshi.internal.Util.missingProperty("version", "v", reader),
                timestamp ?: throw com.squareup.moshi.internal.Util.missingProperty("timestamp", "t", reader),
                result,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference?) {
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("v")
        stringAdapter.toJson(writer, value.version)
        writer.name("t")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("r")
        // toMutableMap copies result into a new mutable map to fit mapAdapter's type; a null
        // result stays null.
        mapAdapter.toJson(writer, value.result?.toMutableMap())
        writer.endObject()
    }
}
