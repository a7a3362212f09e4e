/*
 * Converts RewardData to and from a JSON object with the short keys sN, uL, pTU and vS. Each key
 * that is read clears one bit of a mask. If all four keys appeared, the constructor is called
 * directly; otherwise the cached synthetic defaults constructor fills the unset fields from their
 * declared defaults.
 */
package com.ixtenix.felis.gamewall.data

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

public class RewardDataJsonAdapter(moshi: Moshi) : JsonAdapter<RewardData>() {
  /**
   * The order here fixes the case indices in fromJson, from sN at 0 through vS at 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sN", "uL", "pTU", "vS")

  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "notification")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "unlockLevel")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "videoState")

  @Volatile
  private var constructorRef: Constructor<RewardData>? = null

  public override fun fromJson(reader: JsonReader): RewardData {
    var notification: Boolean? = null
    var unlockLevel: Int? = null
    var pointsToUnlock: Int? = null
    var videoState: String? = null
    // Bits 0 to 3 track notification, unlockLevel, pointsToUnlock and videoState; -2, -3, -5 and
    // -9 each clear exactly one of them.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A key present with a JSON null still clears its bit, so the field becomes null rather
          // than its default, since these adapters accept null.
          notification = booleanAdapter.fromJson(reader)

          // Clear the default bit of notification
          mask0 = mask0 and -2
        }
        1 -> {
          unlockLevel = integerAdapter.fromJson(reader)

          // Clear the default bit of unlockLevel
          mask0 = mask0 and -3
        }
        2 -> {
          pointsToUnlock = integerAdapter.fromJson(reader)

          // Clear the default bit of pointsToUnlock
          mask0 = mask0 and -5
        }
        3 -> {
          videoState = stringAdapter.fromJson(reader)

          // Clear the default bit of videoState
          mask0 = mask0 and -9
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four keys were read. For example, JSON holding only uL leaves the mask
    // at -3, so the reflective path runs and the other three fields get false, 0 and UNAVAILABLE.
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RewardData(
          notification = notification,
          unlockLevel = unlockLevel,
          pointsToUnlock = pointsToUnlock,
          videoState = videoState
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<RewardData> = this.constructorRef ?:
          RewardData::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          notification,
          unlockLevel,
          pointsToUnlock,
          videoState,
          mask0,
          null
      )
    }
  }

  /**
   * Every field is passed to its adapter even when it is null, so how null values appear depends
   * on the writer's settings.
   */
  public override fun toJson(writer: JsonWriter, value_: RewardData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sN")
    booleanAdapter.toJson(writer, value_.notification)
    writer.name("uL")
    integerAdapter.toJson(writer, value_.unlockLevel)
    writer.name("pTU")
    integerAdapter.toJson(writer, value_.pointsToUnlock)
    writer.name("vS")
    stringAdapter.toJson(writer, value_.videoState)
    writer.endObject()
  }

  /**
   * Capacity 32 is the exact length: 21 prefix characters, 10 for the class name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("RewardData").append(')') }
}
