/*
 * Converts Overflow to and from JSON with Moshi. fromJson reads the object's keys against options,
 * passes the httpGetLimit value to intAdapter and skips any other key, clearing a bit in mask when
 * the key is present. If the key was read, the constructor is called directly. Otherwise the
 * default-arguments constructor is found by reflection, cached in constructorRef and given the
 * mask, so the missing value takes its declared default. toJson writes the single key through the
 * same intAdapter.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
internal class OverflowJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Overflow>() {

    private val options: JsonReader.Options = JsonReader.Options.of("httpGetLimit")

    /**
     * The adapter is requested for the boxed Integer type, so a JSON null can produce a null
     * httpGetLimit.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "httpGetLimit")

    /**
     * Volatile makes a cached constructor visible across threads. If two threads race, each does
     * the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Overflow>? = null

    override fun fromJson(reader: JsonReader): Overflow {
        var httpGetLimit: Int? = null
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
                    httpGetLimit = intAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
            }
        }
        reader.endObject()
        // -1 with only bit 0 cleared is -2. The key was read, so no default is needed.
        if (mask == -2) {
            return Overflow(httpGetLimit)
        }
        val constructor = this.constructorRef ?: Overflow::class.java.getDeclaredConstructor(java.lang.Integer::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: for {} the mask stays -1 and bit 0 is set, so the constructor uses the default
        // of null. The final null fills the marker parameter.
        return constructor.newInstance(httpGetLimit, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Overflow?) {
        if (value == null) {
            // Writing a null Overflow is rejected with a NullPointerException rather than written
            // as a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("httpGetLimit")
        intAdapter.toJson(writer, value.httpGetLimit)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Overflow)"
    }
}
