/*
 * Converts Vendor to and from JSON objects with Moshi. fromJson reads the object in one pass,
 * routes each key through a fixed options table to a per-type delegate adapter, and records in a
 * bit mask which defaulted properties it saw. When all of them were seen it calls the Vendor
 * constructor directly; otherwise it looks up, caches and invokes Kotlin's synthetic defaults
 * constructor with that mask so omitted properties get their declared defaults. toJson writes
 * every property back under the same keys, so its output reads back through fromJson.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class VendorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Vendor>() {
  /**
   * Key position here is the index selectName returns, so it must match the when branches in
   * fromJson; reordering keys without renumbering branches would send values into the wrong
   * properties. The key legIntPurposes feeds legitimateInterestPurposes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "purposes",
      "legIntPurposes", "flexiblePurposes", "specialPurposes", "deletedDate", "features",
      "specialFeatures", "overflow", "cookieMaxAgeSeconds", "usesCookies", "cookieRefresh",
      "usesNonCookieAccess", "dataRetention", "urls", "dataDeclaration",
      "deviceStorageDisclosureUrl")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Shared by all seven List<Int> properties; fromJson rejects a JSON null for any of them because
   * those properties are non-null.
   */
  private val intListAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "purposes")

  /**
   * Serves both deletedDate and deviceStorageDisclosureUrl, keeping a JSON null as null instead of
   * rejecting it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "deletedDate")

  private val overflowAdapter: JsonAdapter<Overflow?> = moshi.adapter(Overflow::class.java,
      emptySet(), "overflow")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "cookieMaxAgeSeconds")

  /**
   * Shared by the three cookie flags, which are nullable and have no defaults.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "usesCookies")

  private val dataRetentionAdapter: JsonAdapter<DataRetention?> =
      moshi.adapter(DataRetention::class.java, emptySet(), "dataRetention")

  private val urlListAdapter: JsonAdapter<List<Url>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Url::class.java), emptySet(),
      "urls")

  @Volatile
  private var cachedConstructor: Constructor<Vendor>? = null

  override fun fromJson(reader: JsonReader): Vendor {
    var id: Int? = null
    var name: String? = null
    var purposes: List<Int>? = null
    var legitimateInterestPurposes: List<Int>? = null
    var flexiblePurposes: List<Int>? = null
    var specialPurposes: List<Int>? = null
    var deletedDate: String? = null
    var features: List<Int>? = null
    var specialFeatures: List<Int>? = null
    var overflow: Overflow? = null
    var cookieMaxAgeSeconds: Long? = null
    var usesCookies: Boolean? = null
    var cookieRefresh: Boolean? = null
    var usesNonCookieAccess: Boolean? = null
    var dataRetention: DataRetention? = null
    var urls: List<Url>? = null
    var dataDeclaration: List<Int>? = null
    var deviceStorageDisclosureUrl: String? = null
    // Starts with every bit set; each defaulted property clears the bit at its constructor
    // parameter index when its key is read, e.g. purposes is parameter 2 and clears 4. Bits 0, 1
    // and 11 to 13 (id, name, cookie flags) are never cleared because those parameters have no
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present but null id fails here with unexpectedNull; an absent id is reported only
        // after the loop, as missingProperty.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)

        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)

        2 -> {
          purposes = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purposes",
              "purposes", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          legitimateInterestPurposes = intListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("legitimateInterestPurposes", "legIntPurposes", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          flexiblePurposes = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flexiblePurposes",
              "flexiblePurposes", reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          specialPurposes = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("specialPurposes",
              "specialPurposes", reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          // JSON null is accepted, and the bit is still cleared, so an explicit null is passed in
          // place of the default.
          deletedDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          features = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("features",
              "features", reader)
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          specialFeatures = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("specialFeatures",
              "specialFeatures", reader)
          mask0 = mask0 and 256.inv()
        }
        9 -> {
          overflow = overflowAdapter.fromJson(reader)
          mask0 = mask0 and 512.inv()
        }
        10 -> {
          cookieMaxAgeSeconds = longAdapter.fromJson(reader)
          mask0 = mask0 and 1024.inv()
        }
        // No mask bit: an absent key leaves null, which the constructor receives as is.
        11 -> usesCookies = booleanAdapter.fromJson(reader)
        12 -> cookieRefresh = booleanAdapter.fromJson(reader)
        13 -> usesNonCookieAccess = booleanAdapter.fromJson(reader)
        14 -> {
          dataRetention = dataRetentionAdapter.fromJson(reader)
          mask0 = mask0 and 16384.inv()
        }
        15 -> {
          urls = urlListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urls", "urls",
              reader)
          mask0 = mask0 and 32768.inv()
        }
        16 -> {
          dataDeclaration = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataDeclaration",
              "dataDeclaration", reader)
          mask0 = mask0 and 65536.inv()
        }
        17 -> {
          deviceStorageDisclosureUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 131072.inv()
        }
        -1 -> {
          // Both name and value must be consumed so the reader is positioned at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every defaulted property was present, so the primary constructor can be used directly.
    if (mask0 == 0xFFFC3803.toInt()) {
      // With all 13 defaulted keys present, -1 with bits 2 to 10 and 14 to 17 cleared equals
      // 0xFFFC3803; each such list key either assigned a non-null list or threw, so the !!
      // assertions hold.
      return Vendor(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        purposes = purposes!!,
        legitimateInterestPurposes = legitimateInterestPurposes!!,
        flexiblePurposes = flexiblePurposes!!,
        specialPurposes = specialPurposes!!,
        deletedDate = deletedDate,
        features = features!!,
        specialFeatures = specialFeatures!!,
        overflow = overflow,
        cookieMaxAgeSeconds = cookieMaxAgeSeconds,
        usesCookies = usesCookies,
        cookieRefresh = cookieRefresh,
        usesNonCookieAccess = usesNonCookieAccess,
        dataRetention = dataRetention,
        urls = urls!!,
        dataDeclaration = dataDeclaration!!,
        deviceStorageDisclosureUrl = deviceStorageDisclosureUrl,
      )
    } else {
      // The signature lists the 18 property types, then the Int mask and DefaultConstructorMarker
      // that Kotlin appends to the synthetic constructor. Example: JSON with only id, name and the
      // cookie flags leaves mask0 at -1, so every defaulted parameter takes its default.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<Vendor> =
          this.cachedConstructor ?: Vendor::class.java.getDeclaredConstructor(Int::class.java,
              String::class.java, List::class.java, List::class.java, List::class.java,
              List::class.java, String::class.java, List::class.java, List::class.java,
              Overflow::class.java, Long::class.javaObjectType, Boolean::class.javaObjectType,
              Boolean::class.javaObjectType, Boolean::class.javaObjectType,
              DataRetention::class.java, List::class.java, List::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.cachedConstructor = it }
      // Nulls passed for parameters whose mask bit is set are replaced by their defaults; the
      // trailing null fills the marker slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          purposes,
          legitimateInterestPurposes,
          flexiblePurposes,
          specialPurposes,
          deletedDate,
          features,
          specialFeatures,
          overflow,
          cookieMaxAgeSeconds,
          usesCookies,
          cookieRefresh,
          usesNonCookieAccess,
          dataRetention,
          urls,
          dataDeclaration,
          deviceStorageDisclosureUrl,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Vendor?) {
    // Callers needing null output wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Properties are written in declaration order, nulls included; whether null values appear
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("purposes")
    intListAdapter.toJson(writer, value.purposes)
    // Uses the same key fromJson reads, so the list round-trips into legitimateInterestPurposes.
    writer.name("legIntPurposes")
    intListAdapter.toJson(writer, value.legitimateInterestPurposes)
    writer.name("flexiblePurposes")
    intListAdapter.toJson(writer, value.flexiblePurposes)
    writer.name("specialPurposes")
    intListAdapter.toJson(writer, value.specialPurposes)
    writer.name("deletedDate")
    nullableStringAdapter.toJson(writer, value.deletedDate)
    writer.name("features")
    intListAdapter.toJson(writer, value.features)
    writer.name("specialFeatures")
    intListAdapter.toJson(writer, value.specialFeatures)
    writer.name("overflow")
    overflowAdapter.toJson(writer, value.overflow)
    writer.name("cookieMaxAgeSeconds")
    longAdapter.toJson(writer, value.cookieMaxAgeSeconds)
    writer.name("usesCookies")
    booleanAdapter.toJson(writer, value.usesCookies)
    writer.name("cookieRefresh")
    booleanAdapter.toJson(writer, value.cookieRefresh)
    writer.name("usesNonCookieAccess")
    booleanAdapter.toJson(writer, value.usesNonCookieAccess)
    writer.name("dataRetention")
    dataRetentionAdapter.toJson(writer, value.dataRetention)
    writer.name("urls")
    urlListAdapter.toJson(writer, value.urls)
    writer.name("dataDeclaration")
    intListAdapter.toJson(writer, value.dataDeclaration)
    writer.name("deviceStorageDisclosureUrl")
    nullableStringAdapter.toJson(writer, value.deviceStorageDisclosureUrl)
    writer.endObject()
  }

  /**
   * Capacity 28 is the length of GeneratedJsonAdapter(Vendor).
   */
  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Vendor").append(')') }
}
