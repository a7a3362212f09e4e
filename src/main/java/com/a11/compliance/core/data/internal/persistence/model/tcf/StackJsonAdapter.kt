/*
 * Reads and writes Stack as a JSON object with the keys id, purposes, specialFeatures, name and
 * description through Moshi. fromJson matches keys by index in options and reads each value with a
 * child adapter, clearing one mask bit per optional key present. It then builds Stack with the
 * plain constructor, or, when any optional key is absent, with the reflected default-argument
 * constructor cached in constructorRef. One list adapter serves both lists, and one string adapter
 * serves both strings.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StackJsonAdapter(moshi: Moshi) : JsonAdapter<Stack>() {

    val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "purposes",
        "specialFeatures",
        "name",
        "description"
    )

    val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    /**
     * Handles any list of boxed Int, so fromJson and toJson also use it for specialFeatures.
     */
    val purposesAdapter: JsonAdapter<List<Int>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(),
        "purposes"
    )
    /**
     * Nullable string adapter used for both name and description.
     */
    val nameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
    override fun fromJson(reader: JsonReader): Stack? {
        var id: Int? = null
        var purposes: List<Int>? = null
        // Holds the specialFeatures list.
        var help: List<Int>? = null
        var name: String? = null
        var description: String? = null
        // Bits 1 to 4 stand for purposes, specialFeatures, name and description and are cleared as
        // each key is read; bit 0, for id, stays set.
        var mask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id","id", reader)
                    }
                }
                1 -> {
                    purposes = purposesAdapter.fromJson(reader)
                    if (purposes == null) {
                        throw Util.unexpectedNull("purposes","purposes", reader)
                    }
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    help = purposesAdapter.fromJson(reader)
                    if (help == null) {
                        throw Util.unexpectedNull("specialFeatures","specialFeatures", reader)
                    }
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    name = nameAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    description = nameAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE1 has bits 1 to 4 cleared, so this branch needs all four optional keys;
        // omitting only name leaves mask at 0xFFFFFFE9, and the reflective branch gives name its
        // default null.
        if (mask == 0xFFFFFFE1.toInt()) {
            // All parameters with reflection default values are present.
            if (id == null) {
                throw Util.missingProperty("id","id", reader)
            }
            // Both casts hold because each list's bit is cleared only after its null check passes.
            return Stack(id, purposes as List<Int>, help as List<Int>, name, description)
        } else {
            // Seven parameter types: the five Stack fields, the int mask and Kotlin's
            // default-constructor marker; the lookup runs only while constructorRef is null.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Stack> = this.constructorRef
                ?: Stack::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            if (id == null) {
                throw Util.missingProperty("id","id", reader)
            }
            // Parameters whose bit is still set take Stack's defaults, such as an empty purposes
            // list, and null fills the marker slot.
            return localConstructor.newInstance(
                id, purposes, help, name, description, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Stack?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        this.idAdapter.toJson(writer, value!!.id)
        writer.name("purposes")
        purposesAdapter.toJson(writer, value.purposes)
        writer.name("specialFeatures")
        purposesAdapter.toJson(writer, value.specialFeatures)
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("description")
        nameAdapter.toJson(writer, value.description)
        writer.endObject()
    }

    @Volatile
    var constructorRef: Constructor<Stack>? = null

    override fun toString(): String {
        return buildString(27) { append("GeneratedJsonAdapter(Stack)") }
    }
}
