/*
 * Converts Purpose values to and from JSON objects with the keys id, name, description and
 * illustrations through Moshi. fromJson matches each key by its index in options and reads it with
 * the matching child adapter. It clears a bit in mask for each optional key it sees, and the mask
 * then picks between the plain constructor and the Kotlin default-argument constructor; that
 * constructor is found by reflection and kept in constructorRef. toJson writes all four keys in a
 * fixed order.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PurposeJsonAdapter(moshi: Moshi) : JsonAdapter<Purpose>() {

    /**
     * Order matters: selectName returns the index of the matched key, so the branches 0 to 3 in
     * fromJson follow this list.
     */
    val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "description", "illustrations"
    )

    val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    val descriptionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")
    val illustrationsAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "illustrations",
    )
    override fun fromJson(reader: JsonReader) : Purpose? {
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        var illustrations: List<String>? = null

        // Every bit starts set; bit 2 (description) and bit 3 (illustrations) are cleared when
        // their keys appear, and a bit still set tells the default-argument constructor to use
        // that parameter's default.
        var mask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    // An explicit JSON null fails here with unexpectedNull, while an absent key is
                    // caught after the loop with missingProperty.
                    if (id == null) {
                        throw Util.unexpectedNull("id","id", reader)
                    }
                }
                1 -> {
                    name = nameAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name","name", reader)
                    }
                }
                2 -> {
                    description = descriptionAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    illustrations = illustrationsAdapter.fromJson(reader)
                    if (illustrations == null) {
                        throw Util.unexpectedNull("illustrations","illustrations", reader)
                    }
                    mask = mask and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF3 is all bits set except 2 and 3, so this branch runs only when both optional
        // keys were read; a payload without illustrations leaves mask at 0xFFFFFFFB and takes the
        // reflective branch.
        if (mask == 0xFFFFFFF3.toInt()) {
            // All parameters with reflection default values are present.
            if (id == null) {
                throw Util.missingProperty("id","id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name","name", reader)
            }
            // The cast holds because bit 3 is cleared only after the null check on illustrations
            // passes.
            return Purpose(id, name, description, illustrations as List<String>)
        } else {
            // The signature is the four fields plus the int mask and Kotlin's default-constructor
            // marker, and the lookup runs only while constructorRef is null.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Purpose> = this.constructorRef
                ?: Purpose::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            if (id == null) {
                throw Util.missingProperty("id","id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name","name", reader)
            }
            // Parameters whose bit is still set get the constructor's defaults, and the trailing
            // null fills the marker slot.
            return localConstructor.newInstance(id, name, description, illustrations, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Purpose?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        this.idAdapter.toJson(writer, value.id)
        writer.name("name")
        this.nameAdapter.toJson(writer, value.name)
        writer.name("description")
        this.descriptionAdapter.toJson(writer, value.description)
        writer.name("illustrations")
        this.illustrationsAdapter.toJson(writer, value.illustrations)
        writer.endObject()
    }

    @Volatile
    var constructorRef: Constructor<Purpose>? = null

    override fun toString(): String {
        return buildString(29) { append("GeneratedJsonAdapter(Purpose)") }
    }
}
