/*
 * Converts AdInfoEventData to and from a JSON object with ten keys, handing each value to a Moshi
 * adapter built once in the constructor. fromJson collects values into local nullable variables
 * and records which optional keys appeared in a bit mask. It then calls the Kotlin constructor
 * directly, or, when optional keys are missing, a synthetic defaults constructor found by
 * reflection and cached. adSelectorId, requestId and type are required. toJson writes all ten keys
 * in a fixed order, with lifetimeRevenue under the key "ltv".
 */
package com.ixtenix.inventory.navidad.core.events.types

import app.navidad.adapter.AdEventType
import app.navidad.adapter.ConsentState
import app.navidad.adapter.RevenueSource
import app.navidad.adapter.RevenueSourcePrecision
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for adapting [AdInfoEventData].
 */
class AdInfoEventDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdInfoEventData>() {
  /**
   * selectName returns a key's index in this list, so this order must match the when branches in
   * fromJson; a key not listed yields -1.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of(
      "adSelectorId",
      "requestId",
      "revenuePartner",
      "revenueSource",
      "priceCurrency",
      "pricePrecision",
      "price",
      "type",
      "ltv",
      "sequence",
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
   * Shared by every String? field (revenuePartner, priceCurrency, price and ltv) for both reading
   * and writing.
   */
  private val revenuePartnerAdapter: JsonAdapter<String?> =
    moshi.adapter(
      String::class.java,
      emptySet(),
      "revenuePartner",
    )

  private val revenueSourceAdapter: JsonAdapter<RevenueSource?> =
    moshi.adapter(
      RevenueSource::class.java,
      emptySet(),
      "revenueSource",
    )

  /**
   * Reads the "pricePrecision" key as ConsentState, which goes to the sixth constructor parameter;
   * the fifth parameter, a RevenueSourcePrecision, has no JSON key and is never read.
   */
  private val pricePrecisionAdapter: JsonAdapter<ConsentState?> =
    moshi.adapter(
      ConsentState::class.java,
      emptySet(),
      "pricePrecision",
    )

  private val typeAdapter: JsonAdapter<AdEventType> =
    moshi.adapter(
      AdEventType::class.java,
      emptySet(),
      "type",
    )

  private val sequenceAdapter: JsonAdapter<Int?> =
    moshi.adapter(
      Int::class.javaObjectType,
      emptySet(),
      "sequence",
    )

  @Volatile
  private var cachedConstructor: Constructor<AdInfoEventData>? = null

  override fun fromJson(reader: JsonReader): AdInfoEventData {
    reader.beginObject()
    var adSelectorId: String? = null
    var requestId: Long? = null
    var revenuePartner: String? = null
    var revenueSource: RevenueSource? = null
    var priceCurrency: String? = null
    var pricePrecision: ConsentState? = null
    var price: String? = null
    var type: AdEventType? = null
    var ltv: String? = null
    var sequence: Int? = null
    // Bit i stands for constructor parameter i, and a set bit means that parameter takes its
    // default; each optional branch clears its bit even when the value is JSON null, so an
    // explicit null overrides the default.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their values are dropped instead of failing the read.
          reader.skipName()
          reader.skipValue()
        }

        // A present but null required value fails here with unexpectedNull; an absent key fails
        // later with missingProperty.
        0 -> adSelectorId =
          adSelectorIdAdapter
            .fromJson(reader) ?: throw Util.unexpectedNull(
              "adSelectorId",
              "adSelectorId",
              reader,
            )

        // Uses the primitive long adapter, so the value must be a JSON number.
        1 -> requestId =
          requestIdAdapter
            .fromJson(reader) ?: throw Util.unexpectedNull(
              "requestId",
              "requestId",
              reader,
            )

        2 -> {
          revenuePartner = revenuePartnerAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }

        3 -> {
          revenueSource = revenueSourceAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }

        4 -> {
          priceCurrency = revenuePartnerAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }

        5 -> {
          pricePrecision = pricePrecisionAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }

        6 -> {
          price = revenuePartnerAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }

        7 ->
          type =
            typeAdapter
              .fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)

        8 -> {
          ltv = revenuePartnerAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }

        9 -> {
          sequence = sequenceAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffff913 has bits 2, 3, 5, 6, 7, 9 and 10 cleared, so it matches only when all seven
    // optional keys were read; bit 4 stays set because the fifth parameter has no key. JSON with
    // only adSelectorId, requestId and type leaves mask at -1 and takes the reflective branch.
    return if (mask == 0xfffff913.toInt()) {
      // The fifth constructor parameter keeps its default value
      AdInfoEventData(
        adSelectorId = adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader),
        requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
        revenuePartner = revenuePartner,
        revenueSource = revenueSource,
        priceCurrency = priceCurrency,
        pricePrecision = pricePrecision,
        price = price,
        type = type ?: throw Util.missingProperty("type", "type", reader),
        lifetimeRevenue = ltv,
        sequence = sequence,
      )
    } else {
      // The synthetic constructor takes the eleven declared parameters, then the Int mask and a
      // DefaultConstructorMarker.
      val localConstructor =
        cachedConstructor
          ?: AdInfoEventData::class.java
            .getDeclaredConstructor(
              String::class.java,
              Long::class.javaPrimitiveType,
              String::class.java,
              RevenueSource::class.java,
              RevenueSourcePrecision::class.java,
              String::class.java,
              ConsentState::class.java,
              String::class.java,
              AdEventType::class.java,
              String::class.java,
              Int::class.javaObjectType,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { cachedConstructor = it }
      // The first null fills the fifth slot; with bit 4 still set, that slot gets its default, as
      // does every parameter whose bit is set. The last null fills the marker slot.
      localConstructor.newInstance(
        adSelectorId ?: throw Util.missingProperty("adSelectorId", "adSelectorId", reader),
        requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
        revenuePartner,
        revenueSource,
        null,
        priceCurrency,
        pricePrecision,
        price,
        type ?: throw Util.missingProperty("type", "type", reader),
        ltv,
        sequence,
        mask,
        null,
      )
    }
  }

  override fun toJson(
    writer: JsonWriter,
    value: AdInfoEventData?,
  ) {
    // Accepts only non-null values; nullable values need this adapter wrapped with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adSelectorId")
    adSelectorIdAdapter.toJson(writer, value.adSelectorId)
    writer.name("requestId")
    requestIdAdapter.toJson(writer, value.requestId)
    writer.name("revenuePartner")
    revenuePartnerAdapter.toJson(writer, value.revenuePartner)
    writer.name("revenueSource")
    revenueSourceAdapter.toJson(writer, value.revenueSource)
    writer.name("priceCurrency")
    revenuePartnerAdapter.toJson(writer, value.priceCurrency)
    writer.name("pricePrecision")
    pricePrecisionAdapter.toJson(writer, value.pricePrecision)
    writer.name("price")
    revenuePartnerAdapter.toJson(writer, value.price)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("ltv")
    revenuePartnerAdapter.toJson(writer, value.lifetimeRevenue)
    writer.name("sequence")
    sequenceAdapter.toJson(writer, value.sequence)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${AdInfoEventData::class.java.simpleName})"
}
