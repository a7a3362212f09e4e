/*
 * Moshi adapter that converts SubscribeResponse to and from a JSON object. Both fields are
 * primitives, so reading rejects any null or missing value instead of defaulting it, and unknown
 * keys are skipped.
 */
package com.ixtenix.funnetworks.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubscribeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SubscribeResponse>() {
  /**
   * This order sets the selectName indices: 0 is responseCode and 1 is lastResponseTs.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("responseCode", "lastResponseTs")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "responseCode")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "lastResponseTs")

  override fun fromJson(reader: JsonReader): SubscribeResponse {
    // Nullable locals record which keys have been seen, because 0 is a valid value for either
    // field.
    var responseCode: Int? = null
    var lastResponseTs: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for keys outside options, and that name and its whole value, nested
      // or not, are then skipped.
      when (reader.selectName(options)) {
        0 -> {
            responseCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseCode",
            "responseCode", reader)
        }

        1 -> {
            lastResponseTs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "lastResponseTs", "lastResponseTs", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"responseCode":200} throws a missing-property error for lastResponseTs.
    return SubscribeResponse(
        responseCode = responseCode ?: throw Util.missingProperty("responseCode", "responseCode",
            reader),
        lastResponseTs = lastResponseTs ?: throw Util.missingProperty("lastResponseTs",
            "lastResponseTs", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SubscribeResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("responseCode")
    intAdapter.toJson(writer, value.responseCode)
    writer.name("lastResponseTs")
    longAdapter.toJson(writer, value.lastResponseTs)
    writer.endObject()
  }

  /**
   * The capacity of 39 is 21 + 17 + 1, the lengths of the three appended parts.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SubscribeResponse").append(")")
  }
}
