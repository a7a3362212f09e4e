/*
 * Reads and writes InterstitialTransitionData as a JSON object with two required strings, "f" and
 * "t". Both go through one string adapter. fromJson rejects a null value as soon as it is read and
 * rejects an absent name after the object ends; unknown names are skipped.
 */
package com.ixtenix.felis.videogallery.jw.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

public class InterstitialTransitionDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<InterstitialTransitionData>() {
  /**
   * Index 0 is "f" (from) and index 1 is "t" (to); selectName gives -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("f", "t")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "from")

  override fun toString(): String = "GeneratedJsonAdapter(InterstitialTransitionData)"

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): InterstitialTransitionData {
    var from: String? = null
    var to: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> from = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from", "f", reader)
        1 -> to = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to", "t", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both absence checks run here, so an object like {"f":"a"} fails with missingProperty for to
    // only after the reader has consumed the whole object.
    return InterstitialTransitionData(
        from = from ?: throw Util.missingProperty("from", "f", reader),
        to = to ?: throw Util.missingProperty("to", "t", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: InterstitialTransitionData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("f")
    stringAdapter.toJson(writer, value_.from)
    writer.name("t")
    stringAdapter.toJson(writer, value_.to)
    writer.endObject()
  }
}
