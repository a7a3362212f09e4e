/*
 * Reads and writes InterstitialData as a JSON object whose only recognised name is "ts", holding a
 * list of transition objects. The list is required: fromJson throws when it is absent or JSON
 * null, and no defaults constructor is used.
 */
package com.ixtenix.felis.videogallery.jw.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

public class InterstitialDataJsonAdapter(moshi: Moshi) : JsonAdapter<InterstitialData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ts")

  /**
   * Built from a parameterized List type so Moshi reads each element with the adapter for
   * InterstitialTransitionData.
   */
  private val listOfInterstitialTransitionDataAdapter:
      JsonAdapter<List<InterstitialTransitionData>> =
      moshi.adapter<List<InterstitialTransitionData>>(Types.newParameterizedType(List::class.java,
      InterstitialTransitionData::class.java), emptySet(), "transitions")

  override fun toString(): String = "GeneratedJsonAdapter(InterstitialData)"

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): InterstitialData {
    var transitions: List<InterstitialTransitionData>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails at once with unexpectedNull, while an empty array is accepted; if "ts"
        // repeats, the last value wins.
        0 -> transitions =
            listOfInterstitialTransitionDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "transitions", "ts", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Transitions is still null here only when "ts" never appeared, which is reported as
    // missingProperty.
    return InterstitialData(
        transitions = transitions ?: throw Util.missingProperty("transitions", "ts", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: InterstitialData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ts")
    listOfInterstitialTransitionDataAdapter.toJson(writer, value_.transitions)
    writer.endObject()
  }
}
