/*
 * Converts ThirdPartyVendor to and from JSON with Moshi. fromJson matches keys by index through
 * options, skips unknown keys and requires both fields. toJson writes id and then sGId.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class ThirdPartyVendorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ThirdPartyVendor>() {
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(")
      append("ThirdPartyVendor")
      append(')')
  }

  /**
   * selectName returns each key's index here, 0 for id and 1 for sGId, matching the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "sGId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  public override fun fromJson(reader: JsonReader): ThirdPartyVendor {
    var id: String? = null
    var sanGateId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws at once, while a key that never appears is caught after the
        // loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> sanGateId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("sanGateId", "sGId",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With duplicate keys the last value wins; two id entries keep the second.
    return ThirdPartyVendor(
        id = id ?: throw missingProperty("id", "id", reader),
        sanGateId = sanGateId ?: throw missingProperty("sanGateId", "sGId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ThirdPartyVendor?) {
    // To write JSON null, callers must wrap the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("sGId")
    stringAdapter.toJson(writer, value.sanGateId)
    writer.endObject()
  }
}
