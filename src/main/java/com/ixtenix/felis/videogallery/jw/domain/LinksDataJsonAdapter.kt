/*
 * Reads and writes LinksData, four optional string properties named first, last, next and
 * previous. fromJson clears one mask bit per name it reads. If all four were read it calls the
 * normal constructor; otherwise it calls the synthetic defaults constructor with the mask. toJson
 * writes all four names in order.
 */
package com.ixtenix.felis.videogallery.jw.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

public class LinksDataJsonAdapter(moshi: Moshi) : JsonAdapter<LinksData>() {
  /**
   * This order fixes the indices 0 to 3 used below and the mask bits 1, 2, 4 and 8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("first", "last", "next",
      "previous")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "first")

  /**
   * Shared across calls; the lookup is deterministic, so a race only stores the same constructor
   * twice.
   */
  @Volatile
  private var constructorRef: Constructor<LinksData>? = null

  override fun toString(): String = "GeneratedJsonAdapter(LinksData)"

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): LinksData {
    var first: String? = null
    var last: String? = null
    var next: String? = null
    var previous: String? = null
    // Example: reading only "next" gives -1 and not 4 = -5; reading all four gives -1 and not 15 =
    // -16, the plain-constructor case.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          first = nullableStringAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          last = nullableStringAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          next = nullableStringAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        3 -> {
          previous = nullableStringAdapter.fromJson(reader)
          mask = mask and 8.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Bits still set in the mask mark properties missing from the JSON; the synthetic
    // constructor fills those with their defaults.
    return when (mask) {
      -16 -> LinksData(
          first = first,
          last = last,
          next = next,
          previous = previous
      )
      else -> {
        val localConstructor: Constructor<LinksData> =
            this.constructorRef ?:
                LinksData::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the declared property order, then the mask, then null for the
            // marker parameter.
            localConstructor.newInstance(
            first,
            last,
            next,
            previous,
            mask,
            null
        )
      }
    }
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: LinksData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("first")
    // A null value is handed to the adapter as is; whether its name survives in the output depends
    // on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.first)
    writer.name("last")
    nullableStringAdapter.toJson(writer, value_.last)
    writer.name("next")
    nullableStringAdapter.toJson(writer, value_.next)
    writer.name("previous")
    nullableStringAdapter.toJson(writer, value_.previous)
    writer.endObject()
  }
}
