/*
 * Moshi adapter that reads and writes SubscribeBody as a JSON object with pushToken and
 * pushNotificationState keys. Reading collects fields by index into locals and builds the object
 * only after the closing brace.
 */
package com.ixtenix.funnetworks.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubscribeBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SubscribeBody>() {
  /**
   * This order sets the selectName indices used in fromJson: 0 is pushToken and 1 is
   * pushNotificationState.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("pushToken", "pushNotificationState")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pushToken")

  /**
   * The boxed Integer type lets a JSON null decode to a Kotlin null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "pushNotificationState")

  override fun fromJson(reader: JsonReader): SubscribeBody {
    var pushToken: String? = null
    var pushNotificationState: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // pushToken may appear in any position but not as null, and an explicit null throws at
            // once.
            pushToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pushToken",
            "pushToken", reader)
        }

        // A repeated key overwrites the earlier value, so the last occurrence wins.
        1 -> pushNotificationState = nullableIntAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent pushToken is an error, while an absent pushNotificationState simply stays null.
    return SubscribeBody(
        pushToken = pushToken ?: throw Util.missingProperty("pushToken", "pushToken", reader),
        pushNotificationState = pushNotificationState
    )
  }

  override fun toJson(writer: JsonWriter, value: SubscribeBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pushToken")
    stringAdapter.toJson(writer, value.pushToken)
    writer.name("pushNotificationState")
    nullableIntAdapter.toJson(writer, value.pushNotificationState)
    writer.endObject()
  }

  /**
   * The capacity of 35 is 21 + 13 + 1, the exact length of the three appended parts.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SubscribeBody").append(")")
  }
}
