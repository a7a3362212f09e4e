/*
 * Reads and writes an Overflow as a JSON object with the single optional key httpGetLimit, using a
 * one-bit mask. Reading the key clears bit 0x1. If the key never appears, a cached reflective
 * constructor applies the class default. Unknown keys are skipped, and writing always emits the
 * key.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import strings.StringBuilders
import java.lang.reflect.Constructor

public class OverflowJsonAdapter(moshi: Moshi): JsonAdapter<Overflow>() {
    private val options: JsonReader.Options = JsonReader.Options.of("httpGetLimit")

    private val httpGetLimitAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "httpGetLimit")

    /**
     * The constructor is cached after the first read that lacks the key, and the field is volatile
     * so other threads see the cached value.
     */
    @Volatile
    private var constructorRef: Constructor<Overflow>? = null

    override fun fromJson(reader: JsonReader): Overflow {

        var httpGetLimit: Int? = null

        var mask = -1

          reader.beginObject()
          while (reader.hasNext()) {
            when (reader.selectName(options)) {
              -1 -> {
                reader.skipName()
                reader.skipValue()
              }
              0 -> {
                // A JSON null is accepted here and still marks the key as present.
                httpGetLimit = httpGetLimitAdapter.fromJson(reader)

                mask = mask and 0x1.inv()
              }
            }
          }
          reader.endObject()
          // 0xfffffffe means the key was read. When the key was absent, the default path yields
          // null, the same value the local still holds.
          if (mask == 0xfffffffe.toInt()) {

            return Overflow(
                httpGetLimit
            )
          } else {
            val localConstructorRef = this.constructorRef ?:
                    Overflow::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                      this.constructorRef = it
          }
            return localConstructorRef.newInstance(
                httpGetLimit,
                mask,
                null
            )
          }
        }

    override fun toJson(writer: JsonWriter, value_: Overflow?) {
          if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
          }

          writer.beginObject()
          writer.name("httpGetLimit")
          httpGetLimitAdapter.toJson(writer, value_.httpGetLimit)

          writer.endObject()
        }

    override fun toString(): String {
        // The capacity argument, 30, matches the label's length.
        return StringBuilders.ofCapacity(30, "GeneratedJsonAdapter(Overflow)")
    }
}
