/*
 * Converts DataCategory objects to and from JSON objects with the keys id, name and description,
 * using one Moshi sub-adapter per property. fromJson reads the keys in any order into local
 * variables and keeps a bitmask of which defaulted properties appeared. It then builds the object
 * through the plain constructor, or, when description was absent, through the Kotlin defaults
 * constructor, which it looks up by reflection and caches in a volatile field. toJson writes the
 * three keys in a fixed order.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

import com.squareup.moshi.internal.Util

class DataCategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DataCategory>() {
    /**
     * Key order here fixes the indexes selectName returns: 0 for id, 1 for name and 2 for
     * description, with -1 for any unknown key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * The type is nullable, so a JSON null for description is accepted, unlike for id and name.
     */
    private val descriptionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "description")

    /**
     * Filled lazily on the first decode that needs defaults; concurrent first calls may each look
     * it up, and the volatile write makes the stored constructor visible to other threads.
     */
    @Volatile
    private var cachedConstructor: Constructor<DataCategory>? = null

    override fun fromJson(reader: JsonReader): DataCategory {
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        // Cleared bits mark parameters that were present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName does not consume an unknown name, so the -1 branch has to skip both the
            // name and its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for id or name throws at once, while an absent key is only
                // caught after the loop.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                2 -> {
                    description = descriptionAdapter.fromJson(reader)
                    // Clears bit 2, the position of description among the constructor parameters,
                    // so its default is not applied.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffb means description was seen, so no default is needed:
        // {"id":1,"name":"a","description":"b"} takes this path, while {"id":1,"name":"a"} leaves
        // mask0 at -1 and falls through to the reflective path.
        if (mask0 == 0xfffffffb.toInt()) {
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            return DataCategory(id, name, description)
        }
        val localConstructor: Constructor<DataCategory>? = cachedConstructor
        val result: DataCategory = if (localConstructor == null) {
            // The defaults constructor takes the three properties, then the mask whose set bits
            // select defaults, then a marker that is passed as null.
            val constructor =
                    DataCategory::class.java.getDeclaredConstructor(Int::class.java,
                            String::class.java, String::class.java, Int::class.java,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
            cachedConstructor = constructor
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            constructor.newInstance(id, name, description, mask0, null)
        } else {
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            localConstructor.newInstance(id, name, description, mask0, null)
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: DataCategory?) {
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
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("DataCategory").append(')')
        }
}
