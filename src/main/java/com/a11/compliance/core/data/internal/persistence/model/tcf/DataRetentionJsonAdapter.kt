/*
 * Converts DataRetention objects to and from JSON with the keys stdRetention, purposes and
 * specialPurposes, and both maps share one Moshi adapter for Map<String, Int>. fromJson records in
 * a bitmask which of the two defaulted maps appeared. When both did, it calls the constructor
 * directly; otherwise it passes the mask to the Kotlin defaults constructor, which is looked up by
 * reflection once and then cached. No key is required, and an absent stdRetention stays null.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

import com.squareup.moshi.internal.Util

class DataRetentionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DataRetention>() {
    private val options: JsonReader.Options = JsonReader.Options.of("stdRetention", "purposes",
            "specialPurposes")

    /**
     * Uses the boxed Integer type so that a JSON null decodes to a null stdRetention.
     */
    private val stdRetentionAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "stdRetention")

    /**
     * Both map properties read and write through this one adapter because they have the same type.
     */
    private val mapAdapter: JsonAdapter<Map<String, Int>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
                    String::class.java, Int::class.javaObjectType), emptySet(), "purposes")

    @Volatile
    private var cachedConstructor: Constructor<DataRetention>? = null

    override fun fromJson(reader: JsonReader): DataRetention {
        var stdRetention: Int? = null
        var purposes: Map<String, Int>? = null
        var specialPurposes: Map<String, Int>? = null
        // Cleared bits mark parameters that were present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // stdRetention has no default and no null check, so a missing key and an explicit
                // null both yield null, and no mask bit is touched.
                0 -> stdRetention = stdRetentionAdapter.fromJson(reader)
                1 -> {
                    // An explicit null for either map throws, because neither parameter is
                    // nullable.
                    purposes = mapAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("purposes", "purposes", reader)
                    // Clears bit 1, the position of purposes.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    specialPurposes = mapAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("specialPurposes", "specialPurposes",
                                    reader)
                    // Clears bit 2, the position of specialPurposes.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared, which is reached only when both maps were
        // read, so the casts never see null. If only purposes came, mask0 is 0xfffffffb and the
        // reflective path fills specialPurposes with an empty map.
        if (mask0 == 0xfffffff9.toInt()) {
            return DataRetention(stdRetention, purposes as Map<String, Int>,
                    specialPurposes as Map<String, Int>)
        }
        val localConstructor: Constructor<DataRetention>? = cachedConstructor
        val result: DataRetention = if (localConstructor == null) {
            val constructor =
                    DataRetention::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                            Map::class.java, Map::class.java, Int::class.java,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
            cachedConstructor = constructor
            // Missing maps are passed as null; the set mask bits make the constructor replace them
            // with emptyMap().
            constructor.newInstance(stdRetention, purposes, specialPurposes, mask0, null)
        } else {
            localConstructor.newInstance(stdRetention, purposes, specialPurposes, mask0, null)
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: DataRetention?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stdRetention")
        stdRetentionAdapter.toJson(writer, value_.stdRetention)
        writer.name("purposes")
        mapAdapter.toJson(writer, value_.purposes)
        writer.name("specialPurposes")
        mapAdapter.toJson(writer, value_.specialPurposes)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("DataRetention").append(')')
        }
}
