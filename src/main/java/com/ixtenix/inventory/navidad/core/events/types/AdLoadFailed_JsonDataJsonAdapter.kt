/*
 * Converts AdLoadFailed.JsonData to and from a JSON object that uses short keys such as eM, eC, eD
 * and crT for some fields. fromJson gathers each value into a local variable and records which
 * defaulted keys appeared in a bit mask. It calls the data class constructor directly when all of
 * them were present; otherwise it uses the reflective defaults constructor, cached after the first
 * lookup. adSelectorId and requestId are required, and every other key may be absent or null.
 * toJson writes all ten keys in the same order as the options list.
 */
package com.ixtenix.inventory.navidad.core.events.types

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for adapting [AdLoadFailed.JsonData].
 */
class AdLoadFailed_JsonDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdLoadFailed.JsonData>() {
  /**
   * These positions are the indices selectName returns and the when branches in fromJson expect;
   * unlisted keys give -1.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of(
      "adSelectorId",
      "requestId",
      "eM",
      "highKvtThreshold",
      "eC",
      "eD",
      "revenuePartner",
      "creativeId",
      "campaignId",
      "crT"
    )

  private val adSelectorIdAdapter: JsonAdapter<String> =
    moshi.adapter(
      String::class.java,
      emptySet(),
      "adSelectorId",
    )

  private val requestIdAdapter: JsonAdapter<Long> =
    moshi.adapter(
      Long::class.javaPrimitiveType!!,
      emptySet(),
      "requestId",
    )

  /**
   * Reused for every String? field, so the errorCode, errorDomain, revenuePartner, creativeId,
   * campaignId and creativeType branches read and write through it too.
   */
  private val errorMessageAdapter: JsonAdapter<String?> =
    moshi.adapter(
      String::class.java,
      emptySet(),
      "errorMessage",
    )

  /**
   * With Any as the type, Moshi's standard object adapter returns a JSON number as Double, an
   * object as a Map and an array as a List.
   */
  private val highKvtThresholdAdapter: JsonAdapter<Any?> =
    moshi.adapter(
      Any::class.java,
      emptySet(),
      "highKvtThreshold",
    )

  @Volatile
  private var cachedConstructor: Constructor<AdLoadFailed.JsonData>? = null

  override fun fromJson(reader: JsonReader): AdLoadFailed.JsonData {
    reader.beginObject()
    var adSelectorId: String? = null
    var requestId: Long? = null
    var errorMessage: String? = null
    var highKvtThreshold: Any? = null
    var errorCode: String? = null
    var errorDomain: String? = null
    var revenuePartner: String? = null
    var creativeId: String? = null
    var campaignId: String? = null
    var creativeType: String? = null
    // Bit i matches constructor parameter i, and a set bit tells the synthetic constructor to use
    // that parameter's default.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        // An explicit JSON null here throws unexpectedNull; an absent key throws missingProperty
        // once the object is closed.
        0 -> adSelectorId =
          adSelectorIdAdapter
            .fromJson(reader) ?: throw Util.unexpectedNull(
              "adSelectorId",
              "adSelectorId",
              reader,
            )

        1 -> requestId =
          requestIdAdapter
            .fromJson(reader) ?: throw Util.unexpectedNull(
              "requestId",
              "requestId",
              reader,
            )

        // errorMessage has no default, so reading it clears no bit; when the key is absent, null
        // is passed as its value.
        2 -> {
          errorMessage = errorMessageAdapter.fromJson(reader)
        }

        3 -> {
          highKvtThreshold = highKvtThresholdAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }

        4 -> {
          errorCode = errorMessageAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }

        5 -> {
          errorDomain = errorMessageAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }

        6 -> {
          revenuePartner = errorMessageAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }

        7 -> {
          creativeId = errorMessageAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }

        8 -> {
          campaignId = errorMessageAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }

        9 -> {
          creativeType = errorMessageAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffc07 keeps bits 0 to 2 set and clears bits 3 to 9, so it matches only when all seven
    // defaulted keys were read. JSON with only adSelectorId, requestId and eM leaves mask at -1
    // and goes to the reflective branch, where all seven defaulted fields take their defaults.
    return if (mask == 0xfffffc07.toInt()) {
      AdLoadFailed.JsonData(
        adSelectorId = adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader),
        requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
        errorMessage = errorMessage,
        highKvtThreshold = highKvtThreshold,
        errorCode = errorCode,
        errorDomain = errorDomain,
        revenuePartner = revenuePartner,
        creativeId = creativeId,
        campaignId = campaignId,
        creativeType = creativeType
      )
    } else {
      // The lookup lists the ten declared field types, then the Int mask and a
      // DefaultConstructorMarker, matching Kotlin's synthetic defaults constructor.
      val localConstructor =
        cachedConstructor
          ?: AdLoadFailed.JsonData::class.java
            .getDeclaredConstructor(
              String::class.java,
              Long::class.javaPrimitiveType,
              String::class.java,
              Any::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { cachedConstructor = it }
      // The trailing null fills the marker slot; any value passed for a parameter whose bit is
      // still set is replaced by that parameter's default.
      localConstructor.newInstance(
        adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader),
        requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
        errorMessage,
        highKvtThreshold,
        errorCode,
        errorDomain,
        revenuePartner,
        creativeId,
        campaignId,
        creativeType,
        mask,
        null,
      )
    }
  }

  override fun toJson(
    writer: JsonWriter,
    value: AdLoadFailed.JsonData?,
  ) {
    // Rejects null; writing nullable values needs this adapter wrapped with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adSelectorId")
    adSelectorIdAdapter.toJson(writer, value.adSelectorId)
    writer.name("requestId")
    requestIdAdapter.toJson(writer, value.requestId)
    writer.name("eM")
    errorMessageAdapter.toJson(writer, value.errorMessage)
    writer.name("highKvtThreshold")
    highKvtThresholdAdapter.toJson(writer, value.highKvtThreshold)
    writer.name("eC")
    errorMessageAdapter.toJson(writer, value.errorCode)
    writer.name("eD")
    errorMessageAdapter.toJson(writer, value.errorDomain)
    writer.name("revenuePartner")
    errorMessageAdapter.toJson(writer, value.revenuePartner)
    writer.name("creativeId")
    errorMessageAdapter.toJson(writer, value.creativeId)
    writer.name("campaignId")
    errorMessageAdapter.toJson(writer, value.campaignId)
    writer.name("crT")
    errorMessageAdapter.toJson(writer, value.creativeType)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AdLoadFailed.JsonData)"
}
