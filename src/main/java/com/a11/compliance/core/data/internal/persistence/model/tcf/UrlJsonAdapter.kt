/*
 * Reads and writes Url as a JSON object with three nullable string keys, langId, privacy and
 * legIntClaim, all through one Moshi string adapter. fromJson clears one mask bit per key found.
 * Unless all three keys were present, it builds Url through the reflected default-argument
 * constructor cached in constructorRef. No key is required, and null values are accepted.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UrlJsonAdapter(moshi: Moshi) : JsonAdapter<Url>() {

    val options: JsonReader.Options = JsonReader.Options.of(
        "langId", "privacy", "legIntClaim"
    )

    /**
     * Although requested under the name langId, it reads and writes all three fields.
     */
    val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "langId")
    override fun fromJson(reader: JsonReader) : Url? {
        var langId : String? = null
        var privacy : String? = null
        var legIntClaim : String? = null
        // -1 sets every bit; bits 0, 1 and 2 stand for langId, privacy and legIntClaim.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    langId = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    privacy = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    legIntClaim = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 means bits 0 to 2 are clear; with only privacy present, mask is 0xFFFFFFFD,
        // so langId and legIntClaim take the defaults of Url's constructor.
        return if (mask == 0xFFFFFFF8.toInt()) {
            // All parameters with reflection default values are present.
            Url(langId, privacy, legIntClaim)
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Url> = this.constructorRef
                ?: Url::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The constructor reads the mask to choose defaults for the absent keys, and null
            // fills the marker slot.
            localConstructor.newInstance(langId, privacy, legIntClaim, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Url?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("langId")
        this.stringAdapter.toJson(writer, value.langId)
        writer.name("privacy")
        this.stringAdapter.toJson(writer, value.privacy)
        writer.name("legIntClaim")
        this.stringAdapter.toJson(writer, value.legIntClaim)
        writer.endObject()
    }

    /**
     * Volatile so that a constructor cached by one thread is visible to later calls on other
     * threads.
     */
    @Volatile
    var constructorRef: Constructor<Url>? = null

    override fun toString(): String {
        return buildString(25) { append("GeneratedJsonAdapter(Url)") }
    }
}
