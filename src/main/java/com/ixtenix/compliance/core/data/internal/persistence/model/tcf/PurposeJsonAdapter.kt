/*
 * Converts Purpose to and from JSON with Moshi. fromJson matches each key against options and
 * reads it with a per-field adapter, skipping unknown keys. A missing id or name, or a JSON null
 * for id, name or illustrations, throws. description and illustrations have defaults, and each
 * clears its own bit in mask when read. When both are present the constructor is called directly;
 * otherwise a reflected default-arguments constructor, cached in constructorRef, receives the
 * mask. toJson writes all four keys in declaration order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
internal class PurposeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Purpose>() {

    /**
     * The key order here sets the indexes 0 to 3 that the when branches in fromJson match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description", "illustrations")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * This adapter is typed as nullable, so a JSON null description is kept as null instead of
     * throwing.
     */
    private val descriptionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")

    private val illustrationsAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "illustrations",
    )

    @Volatile
    private var constructorRef: Constructor<Purpose>? = null

    override fun fromJson(reader: JsonReader): Purpose {
        var id: Int? = null
        var name: String? = null
        var description: String? = null
        var illustrations: List<String>? = null
        // A cleared bit marks a parameter read from JSON; the rest take their defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // id and name have no defaults, so they leave mask untouched. Their absence is
                    // caught after the loop by missingProperty.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    description = descriptionAdapter.fromJson(reader)
                    // Bit 2 (value 4) stands for description, the third constructor parameter.
                    mask = mask and 4.inv()
                }
                3 -> {
                    // The key may be absent, but when present it must not be null. Bit 3 (value 8)
                    // marks it.
                    illustrations = illustrationsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("illustrations", "illustrations", reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 2 and 3 cleared is -13, meaning both defaulted fields came from JSON.
        return if (mask == -13) {
            Purpose(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description,
                illustrations = illustrations as List<String>,
            )
        } else {
            // The parameter types are the four fields, then the int mask, then the marker type.
            val constructor = this.constructorRef
                ?: Purpose::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Example: {"id":1,"name":"x"} leaves bits 2 and 3 set. The constructor then fills
            // description with null and illustrations with an empty list.
            constructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                description,
                illustrations,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Purpose?) {
        if (value == null) {
            // A null Purpose cannot be written and throws instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("description")
        descriptionAdapter.toJson(writer, value.description)
        writer.name("illustrations")
        illustrationsAdapter.toJson(writer, value.illustrations)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Purpose)"
    }
}
