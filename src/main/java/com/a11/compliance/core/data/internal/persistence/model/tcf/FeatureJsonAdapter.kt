/*
 * Converts Feature objects to and from JSON with the keys id, name, description and illustrations.
 * fromJson reads the keys in any order and rejects explicit nulls for id, name and illustrations.
 * It also tracks in a bitmask whether the two defaulted properties, description and illustrations,
 * appeared. After the object ends it requires id and name, then calls the constructor directly
 * when both defaulted keys were present, or otherwise uses the Kotlin defaults constructor, which
 * is looked up by reflection on first need and kept in a volatile field. toJson writes all four
 * keys in declaration order.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

import com.squareup.moshi.internal.Util

class FeatureJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Feature>() {
    /**
     * Index order 0 to 3 matches the when branches below and the constructor parameter positions
     * that the mask bits refer to.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description", "illustrations")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val descriptionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "description")

    /**
     * Reads and writes illustrations as a JSON array of strings.
     */
    private val illustrationsAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    String::class.java), emptySet(), "illustrations")

    /**
     * Once set, later decodes with missing defaults reuse this constructor without another
     * reflective lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<Feature>? = null

    override fun fromJson(reader: JsonReader): Feature {
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        var illustrations: List<String>? = null
        // Cleared bits mark parameters that were present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped together with their values, so extra fields
            // in the input are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                2 -> {
                    description = descriptionAdapter.fromJson(reader)
                    // Clears bit 2 for description.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // A JSON null here throws; only an absent key lets illustrations default to an
                    // empty list.
                    illustrations = illustrationsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("illustrations", "illustrations",
                                    reader)
                    // Clears bit 3 for illustrations.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 is -1 with bits 2 and 3 cleared. For example,
        // {"id":3,"name":"n","description":null,"illustrations":[]} ends here and uses the direct
        // call, while dropping illustrations leaves mask0 at 0xfffffffb, so the reflective path
        // runs and illustrations becomes emptyList().
        if (mask0 == 0xfffffff3.toInt()) {
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            // The cast holds because a clear bit 3 means illustrations was assigned a non-null
            // list.
            return Feature(id, name, description, illustrations as List<String>)
        }
        val localConstructor: Constructor<Feature>? = cachedConstructor
        val result: Feature = if (localConstructor == null) {
            val constructor =
                    Feature::class.java.getDeclaredConstructor(Int::class.java,
                            String::class.java, String::class.java, List::class.java,
                            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
            cachedConstructor = constructor
            // id and name have no defaults, so every path checks them before construction; on this
            // path the check comes after the constructor has been cached.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            // Passes the mask and a null marker; bits that are still set make the constructor use
            // the declared defaults.
            constructor.newInstance(id, name, description, illustrations, mask0, null)
        } else {
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            localConstructor.newInstance(id, name, description, illustrations, mask0, null)
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Feature?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("description")
        descriptionAdapter.toJson(writer, value_.description)
        writer.name("illustrations")
        illustrationsAdapter.toJson(writer, value_.illustrations)
        writer.endObject()
    }

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("Feature").append(')')
        }
}
