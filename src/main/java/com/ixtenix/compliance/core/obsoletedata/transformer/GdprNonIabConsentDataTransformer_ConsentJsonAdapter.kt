/*
 * Converts a GdprNonIabConsentDataTransformer.Consent to and from a JSON object with Moshi. The
 * JSON keys differ from the property names: consentProvided fills approved, alreadyShown fills
 * shown, consentTimestamp fills timestamp, aN fills adNetwork and cPN fills consentPopupName.
 * fromJson reads keys in any order into locals and records in a bit mask which of the five
 * defaulted properties appeared. It then builds the object with the plain constructor when all
 * five were present, or else through a reflective constructor that fills in the defaults. toJson
 * writes the seven keys in a fixed order.
 */
package com.ixtenix.compliance.core.obsoletedata.transformer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

internal class GdprNonIabConsentDataTransformer_ConsentJsonAdapter(moshi: Moshi) :
    JsonAdapter<GdprNonIabConsentDataTransformer.Consent>() {
  /**
   * 62 is exactly the length of the returned text, so the builder never has to grow.
   */
  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("GdprNonIabConsentDataTransformer.Consent")
      append(')')
  }

  @Volatile
  private var constructorRef: Constructor<GdprNonIabConsentDataTransformer.Consent>? = null

  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson depend on this order; a key not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "displayName",
      "consentProvided", "alreadyShown", "consentTimestamp", "aN", "cPN")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "approved")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "timestamp")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "adNetwork")

  public override fun fromJson(reader: JsonReader): GdprNonIabConsentDataTransformer.Consent {
    var id: String? = null
    var displayName: String? = null
    var approved: Boolean = false
    var shown: Boolean = false
    var timestamp: Long = 0L
    var adNetwork: String? = null
    var consentPopupName: String? = null
    // Each cleared bit marks a parameter with a default value that was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required string throws here, while an absent key is only caught after
        // the loop by missingProperty.
        0 -> id = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> displayName = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("displayName", "displayName", reader)
        2 -> {
          approved = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("approved", "consentProvided", reader)
          // Bit positions match parameter positions in the constructor, so approved, the third
          // parameter, is bit 2; id and displayName have no defaults and so no bits.
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          shown = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("shown", "alreadyShown", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          timestamp = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("timestamp", "consentTimestamp", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          // A JSON null is accepted here and still counts as read, so it replaces any default
          // value.
          adNetwork = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          consentPopupName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -125 is -1 with bits 2 through 6 cleared (-1 minus 4+8+16+32+64), meaning all five defaulted
    // properties appeared in the input.
    if (mask0 == -125) {
      // All parameters with defaults were read, call the constructor directly
      return GdprNonIabConsentDataTransformer.Consent(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          displayName = displayName ?: throw Util.missingProperty("displayName", "displayName",
              reader),
          approved = approved,
          shown = shown,
          timestamp = timestamp,
          adNetwork = adNetwork,
          consentPopupName = consentPopupName
      )
    } else {
      // Use the synthetic constructor so that missing values get their defaults
      val localConstructor: Constructor<GdprNonIabConsentDataTransformer.Consent> =
          this.constructorRef ?: GdprNonIabConsentDataTransformer.Consent::class.java
              .getDeclaredConstructor(String::class.java, String::class.java,
                  Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                  Long::class.javaPrimitiveType, String::class.java, String::class.java,
                  Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // A bit still set in the mask marks an absent argument, so the placeholder false, 0L or null
      // passed for it is replaced by its default; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          displayName ?: throw Util.missingProperty("displayName", "displayName", reader),
          approved,
          shown,
          timestamp,
          adNetwork,
          consentPopupName,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: GdprNonIabConsentDataTransformer.Consent?) {
    // A null Consent is rejected here rather than written as a JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("displayName")
    stringAdapter.toJson(writer, value.displayName)
    writer.name("consentProvided")
    booleanAdapter.toJson(writer, value.approved)
    writer.name("alreadyShown")
    booleanAdapter.toJson(writer, value.shown)
    writer.name("consentTimestamp")
    longAdapter.toJson(writer, value.timestamp)
    writer.name("aN")
    nullableStringAdapter.toJson(writer, value.adNetwork)
    writer.name("cPN")
    nullableStringAdapter.toJson(writer, value.consentPopupName)
    writer.endObject()
  }
}
