/*
 * Converts a GlobalVendorList to and from a JSON object with eleven known keys, handing each value
 * to a Moshi adapter built once in the constructor. Reading matches names against a fixed options
 * table, keeps each value in a local and clears one bit of an int mask per key seen. Once the
 * object closes, the mask picks the primary constructor when all keys were present, or else a
 * cached reflective constructor that applies class defaults. Writing emits all eleven keys in one
 * fixed order.
 */
package com.a11.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import strings.StringBuilders
import java.lang.reflect.Constructor

public class GlobalVendorListJsonAdapter(moshi: Moshi): JsonAdapter<GlobalVendorList>() {
    /**
     * Each name's position is the index selectName returns, and bit n of the mask belongs to index
     * n, so the when branches and mask values in fromJson must follow any reordering here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gvlSpecificationVersion",
            "vendorListVersion", "tcfPolicyVersion", "lastUpdated", "purposes", "specialPurposes",
            "features", "specialFeatures", "stacks", "dataCategories", "vendors")

    /**
     * This primitive int adapter is shared by gvlSpecificationVersion and tcfPolicyVersion. A JSON
     * null read through it comes back as null, which fromJson turns into an error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "gvlSpecificationVersion")

    /**
     * The boxed type lets vendorListVersion take a JSON null, which the two primitive version
     * fields cannot.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "vendorListVersion")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "lastUpdated")

    /**
     * This adapter serves both purposes and specialPurposes, and featuresAdapter serves both
     * features and specialFeatures, because each pair shares a value type.
     */
    private val purposesAdapter: JsonAdapter<Map<String, Purpose>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Purpose::class.java), emptySet(), "purposes")

    private val featuresAdapter: JsonAdapter<Map<String, Feature>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Feature::class.java), emptySet(), "features")

    private val stacksAdapter: JsonAdapter<Map<String, Stack>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Stack::class.java), emptySet(), "stacks")

    private val dataCategoriesAdapter: JsonAdapter<Map<String, DataCategory>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            DataCategory::class.java), emptySet(), "dataCategories")

    private val vendorsAdapter: JsonAdapter<Map<String, Vendor>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Vendor::class.java), emptySet(), "vendors")

    /**
     * The synthetic defaults constructor is looked up lazily and cached here. It is volatile so
     * other threads see the cached value, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GlobalVendorList>? = null

    @Suppress("NullableDoesNotAcceptPlatformType")
    override fun fromJson(reader: JsonReader): GlobalVendorList {
        // Zero is only a placeholder: if this key is absent its mask bit stays set and the
        // constructor substitutes the default of -1.
        var gvlSpecificationVersion = 0

        var vendorListVersion : Int? = null

        var tcfPolicyVersion = 0

        var lastUpdated : String? = null

        var purposes : Map<String, Purpose>? = null

        var specialPurposes : Map<String, Purpose>? = null

        var features : Map<String, Feature>? = null

        var specialFeatures : Map<String, Feature>? = null

        var stacks : Map<String, Stack>? = null

        var dataCategories : Map<String, DataCategory>? = null

        var vendors : Map<String, Vendor>? = null

        // All bits start set, and each key read clears its own bit, so a bit still set means that
        // key never appeared.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            -1 -> {
              // Any name outside the eleven known keys is dropped together with its value, however
              // deeply nested.
              reader.skipName()
              reader.skipValue()
            }
            0 -> {
              // An explicit JSON null fails through Util.unexpectedNull instead of falling back to
              // the default, as for every non-nullable key below. A repeated key overwrites the
              // earlier value.
              gvlSpecificationVersion = intAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("gvlSpecificationVersion",
                      "gvlSpecificationVersion", reader)
              mask = mask and 0x1.inv()
            }
            1 -> {
              // Unlike the other keys, a JSON null is accepted here and still clears bit 0x2,
              // giving null, which is also the default.
              vendorListVersion = integerAdapter.fromJson(reader)

              mask = mask and 0x2.inv()
            }
            2 -> {
              tcfPolicyVersion = intAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("tcfPolicyVersion", "tcfPolicyVersion",
                      reader)
              mask = mask and 0x4.inv()
            }
            3 -> {
              lastUpdated = stringAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("lastUpdated", "lastUpdated", reader)
              mask = mask and 0x8.inv()
            }
            4 -> {
              purposes = purposesAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("purposes", "purposes", reader)
              mask = mask and 0x10.inv()
            }
            5 -> {
              specialPurposes = purposesAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("specialPurposes", "specialPurposes", reader)
              mask = mask and 0x20.inv()
            }
            6 -> {
              features = featuresAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("features", "features", reader)
              mask = mask and 0x40.inv()
            }
            7 -> {
              specialFeatures = featuresAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("specialFeatures", "specialFeatures", reader)
              mask = mask and 0x80.inv()
            }
            8 -> {
              stacks = stacksAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("stacks", "stacks", reader)
              mask = mask and 0x100.inv()
            }
            9 -> {
              dataCategories = dataCategoriesAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("dataCategories", "dataCategories", reader)
              mask = mask and 0x200.inv()
            }
            10 -> {
              vendors = vendorsAdapter.fromJson(reader)
                      ?: throw Util.unexpectedNull("vendors", "vendors", reader)
              mask = mask and 0x400.inv()
            }
          }
        }
        reader.endObject()
        // 0xfffff800 is -1 with its low eleven bits cleared, which happens only when every key
        // appeared, so each local is non-null and the !! assertions hold.
        if (mask == 0xfffff800.toInt()) {

          return GlobalVendorList(
              gvlSpecificationVersion,
              vendorListVersion,
              tcfPolicyVersion,
              lastUpdated!!,
              purposes!!,
              specialPurposes!!,
              features!!,
              specialFeatures!!,
              stacks!!,
              dataCategories!!,
              vendors!!
          )
        } else {
          // For example, JSON without "stacks" and "vendors" leaves bits 0x100 and 0x500's other
          // bit 0x400 set, so the mask is 0xfffffd00 and the synthetic constructor gives those two
          // fields emptyMap(), ignoring the nulls held in the locals.
          val localConstructorRef = this.constructorRef ?:
                  GlobalVendorList::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                          Int::class.javaObjectType, Int::class.javaPrimitiveType, String::class.java,
                          Map::class.java, Map::class.java, Map::class.java, Map::class.java,
                          Map::class.java, Map::class.java, Map::class.java,
                          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
          }
          // The mask is passed as a plain Int, and the final null fills the
          // DefaultConstructorMarker parameter.
          return localConstructorRef.newInstance(
              gvlSpecificationVersion,
              vendorListVersion,
              tcfPolicyVersion,
              lastUpdated,
              purposes,
              specialPurposes,
              features,
              specialFeatures,
              stacks,
              dataCategories,
              vendors,
              mask,
              null
          )
        }
    }

    /**
     * A null value is rejected, and callers that need null output must wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: GlobalVendorList?) {
        if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the options order, and default values such as -1 or "undefined" are
        // written like any other value.
        writer.beginObject()
        writer.name("gvlSpecificationVersion")
        intAdapter.toJson(writer, value_.gvlSpecificationVersion)

        writer.name("vendorListVersion")
        integerAdapter.toJson(writer, value_.vendorListVersion)

        writer.name("tcfPolicyVersion")
        intAdapter.toJson(writer, value_.tcfPolicyVersion)

        writer.name("lastUpdated")
        stringAdapter.toJson(writer, value_.lastUpdated)

        writer.name("purposes")
        purposesAdapter.toJson(writer, value_.purposes)

        writer.name("specialPurposes")
        purposesAdapter.toJson(writer, value_.specialPurposes)

        writer.name("features")
        featuresAdapter.toJson(writer, value_.features)

        writer.name("specialFeatures")
        featuresAdapter.toJson(writer, value_.specialFeatures)

        writer.name("stacks")
        stacksAdapter.toJson(writer, value_.stacks)

        writer.name("dataCategories")
        dataCategoriesAdapter.toJson(writer, value_.dataCategories)

        writer.name("vendors")
        vendorsAdapter.toJson(writer, value_.vendors)

        writer.endObject()
    }

    override fun toString(): String {
        // The capacity argument, 38, equals the length of the label string.
        return StringBuilders.ofCapacity(38, "GeneratedJsonAdapter(GlobalVendorList)")
    }
}
