/*
 * Converts GameWallMiniGame to and from a JSON object keyed id, name, bRD, reward and
 * videoGallery. fromJson reads the keys in any order into locals and records in a bit mask which
 * defaulted fields actually appeared. That mask decides between calling the constructor directly
 * and reflectively calling the Kotlin synthetic defaults constructor, which is cached after its
 * first lookup. toJson writes the same five keys through the same delegate adapters.
 */
package com.ixtenix.felis.gamewall.data

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

public class GameWallMiniGameJsonAdapter(moshi: Moshi) : JsonAdapter<GameWallMiniGame>() {
  /**
   * The position of each name here is its case label in fromJson, so reordering the names changes
   * which branch handles each key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "bRD", "reward",
      "videoGallery")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val rewardDataAdapter: JsonAdapter<RewardData?> = moshi.adapter(RewardData::class.java,
      emptySet(), "rewardData")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "reward")

  @Volatile
  private var constructorRef: Constructor<GameWallMiniGame>? = null

  public override fun fromJson(reader: JsonReader): GameWallMiniGame {
    var id: String? = null
    var name: String? = null
    var rewardData: RewardData? = null
    var reward: Boolean? = false
    var videoGallery: Boolean? = false
    // Each set bit marks a constructor parameter still left at its default; bits 3 and 4 belong to
    // reward and videoGallery, the only parameters with defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for id or name throws here, while an absent key is caught later as
        // a missing property.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)
        2 -> rewardData = rewardDataAdapter.fromJson(reader)
        3 -> {
          reward = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reward", "reward",
              reader)

          // Clear the default bit of reward
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          videoGallery = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoGallery",
              "videoGallery", reader)

          // Clear the default bit of videoGallery
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe7 means bits 3 and 4 were both cleared. For example, JSON with only reward gives
    // 0xfffffff7, so the reflective path runs and bit 4 makes videoGallery take its default of
    // false.
    return if (mask0 == 0xffffffe7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      GameWallMiniGame(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          rewardData = rewardData,
          reward = reward!!,
          videoGallery = videoGallery!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<GameWallMiniGame> = this.constructorRef ?:
          GameWallMiniGame::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          RewardData::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The trailing null fills the marker parameter; rewardData stays null when bRD was absent,
      // because it has no default.
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          rewardData,
          reward,
          videoGallery,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: GameWallMiniGame?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("bRD")
    rewardDataAdapter.toJson(writer, value_.rewardData)
    writer.name("reward")
    booleanAdapter.toJson(writer, value_.reward)
    writer.name("videoGallery")
    booleanAdapter.toJson(writer, value_.videoGallery)
    writer.endObject()
  }

  /**
   * Capacity 38 equals the final length: 21 characters for the prefix, 16 for the class name and 1
   * for the parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("GameWallMiniGame").append(')') }
}
