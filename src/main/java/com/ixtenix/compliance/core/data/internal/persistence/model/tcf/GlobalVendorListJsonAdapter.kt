/*
 * Converts the global vendor list between JSON and GlobalVendorList with Moshi. fromJson walks the
 * object once, routes each known key through options to a typed delegate adapter, keeps the value
 * in a local and clears that key's bit in mask0. It then builds the result directly when all
 * eleven keys were seen, and otherwise through the reflective default-argument constructor cached
 * in constructorRef. toJson writes the same eleven keys in a fixed order through the same
 * delegates, which are looked up once per adapter and shared by every call.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import moshi.JsonAdapter
import moshi.JsonReader
import moshi.JsonWriter
import moshi.Moshi
import moshi.Types
import moshiinternal.Util
import java.lang.reflect.Constructor

class GlobalVendorListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GlobalVendorList>() {
    /**
     * selectName returns an index into this list, and fromJson's branches and mask bits depend on
     * it: index n clears bit 1 shl n, so reordering keys breaks parsing.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gvlSpecificationVersion",
        "vendorListVersion", "tcfPolicyVersion", "lastUpdated", "purposes",
        "specialPurposes", "features", "specialFeatures", "stacks", "dataCategories",
        "vendors")

    /**
     * Serves both gvlSpecificationVersion and tcfPolicyVersion.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "gvlSpecificationVersion")

    /**
     * Looked up with the boxed Integer type so a JSON null comes back as null; vendorListVersion
     * is the only property fromJson accepts as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "vendorListVersion")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "lastUpdated")

    /**
     * Also serves specialPurposes, as featureMapAdapter does for specialFeatures;
     * newParameterizedType keeps the map's value type so the right element adapter is chosen.
     */
    private val purposeMapAdapter: JsonAdapter<Map<String, Purpose>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Purpose::class.java), emptySet(), "purposes")

    private val featureMapAdapter: JsonAdapter<Map<String, Feature>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Feature::class.java), emptySet(), "features")

    private val stackMapAdapter: JsonAdapter<Map<String, Stack>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Stack::class.java), emptySet(), "stacks")

    private val dataCategoryMapAdapter: JsonAdapter<Map<String, DataCategory>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            DataCategory::class.java), emptySet(), "dataCategories")

    private val vendorMapAdapter: JsonAdapter<Map<String, Vendor>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Vendor::class.java), emptySet(), "vendors")

    /**
     * Looked up on the first read that lacks a key and reused after; concurrent first calls may
     * each look it up, and the later store replaces an equivalent reference.
     */
    @Volatile
    private var constructorRef: Constructor<GlobalVendorList>? = null

    /**
     * Capacity 38 is the exact result length: 21 for the prefix, 16 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("GlobalVendorList").append(')') }

    override fun fromJson(reader: JsonReader): GlobalVendorList {
        var gvlSpecificationVersion: Int? = 0
        var vendorListVersion: Int? = null
        var tcfPolicyVersion: Int? = gvlSpecificationVersion
        var lastUpdated: String? = null
        var purposes: Map<String, Purpose>? = null
        var specialPurposes: Map<String, Purpose>? = null
        var features: Map<String, Feature>? = null
        var specialFeatures: Map<String, Feature>? = null
        var stacks: Map<String, Stack>? = null
        var dataCategories: Map<String, DataCategory>? = null
        var vendors: Map<String, Vendor>? = null
        // A cleared bit marks a constructor parameter that was read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-null property throws instead of falling back
                    // to a default; every branch except vendorListVersion keeps this rule.
                    gvlSpecificationVersion = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("gvlSpecificationVersion",
                                "gvlSpecificationVersion", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    // Null is accepted and still clears the bit, so an explicit null replaces any
                    // default while an absent key does not.
                    vendorListVersion = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    tcfPolicyVersion = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("tcfPolicyVersion", "tcfPolicyVersion", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    lastUpdated = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("lastUpdated", "lastUpdated", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    purposes = purposeMapAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("purposes", "purposes", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    specialPurposes = purposeMapAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("specialPurposes",
                                "specialPurposes", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    features = featureMapAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("features", "features", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    specialFeatures = featureMapAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("specialFeatures", "specialFeatures", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    stacks = stackMapAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("stacks", "stacks", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    dataCategories = dataCategoryMapAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("dataCategories", "dataCategories", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    vendors = vendorMapAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("vendors", "vendors", reader)
                    mask0 = mask0 and 0x400.inv()
                }
            }
        }
        reader.endObject()
        // -2048 is -1 with the eleven low bits 0x1 through 0x400 (2047 in total) cleared, so every
        // key was read and each cast below holds a value.
        if (mask0 == -2048) {
            return GlobalVendorList(gvlSpecificationVersion as Int, vendorListVersion,
                tcfPolicyVersion as Int, lastUpdated as String,
                purposes as Map<String, Purpose>, specialPurposes as Map<String, Purpose>,
                features as Map<String, Feature>, specialFeatures as Map<String, Feature>,
                stacks as Map<String, Stack>, dataCategories as Map<String, DataCategory>,
                vendors as Map<String, Vendor>)
        } else {
            // Properties missing from the JSON take the defaults of the synthetic constructor
            val localConstructor: Constructor<GlobalVendorList> = this.constructorRef
                ?: GlobalVendorList::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType, String::class.java,
                    Map::class.java, Map::class.java, Map::class.java, Map::class.java,
                    Map::class.java, Map::class.java, Map::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 goes in as the default-argument bitmask, still set for each absent key,
            // followed by null for the marker; for example, JSON without stacks leaves mask0 at
            // -2048 or 0x100 = -1792.
            return localConstructor.newInstance(gvlSpecificationVersion, vendorListVersion,
                tcfPolicyVersion, lastUpdated, purposes, specialPurposes, features,
                specialFeatures, stacks, dataCategories, vendors, mask0, null)
        }
    }

    /**
     * A null value is rejected rather than written as JSON null; callers that need null wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: GlobalVendorList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all eleven keys in the order of options, each through the delegate that reads it.
        return writer.run {
            beginObject()
            name("gvlSpecificationVersion")
            intAdapter.toJson(writer, value.gvlSpecificationVersion)
            name("vendorListVersion")
            nullableIntAdapter.toJson(writer, value.vendorListVersion)
            name("tcfPolicyVersion")
            intAdapter.toJson(writer, value.tcfPolicyVersion)
            name("lastUpdated")
            stringAdapter.toJson(writer, value.lastUpdated)
            name("purposes")
            purposeMapAdapter.toJson(writer, value.purposes)
            name("specialPurposes")
            purposeMapAdapter.toJson(writer, value.specialPurposes)
            name("features")
            featureMapAdapter.toJson(writer, value.features)
            name("specialFeatures")
            featureMapAdapter.toJson(writer, value.specialFeatures)
            name("stacks")
            stackMapAdapter.toJson(writer, value.stacks)
            name("dataCategories")
            dataCategoryMapAdapter.toJson(writer, value.dataCategories)
            name("vendors")
            vendorMapAdapter.toJson(writer, value.vendors)
            endObject()
            Unit
        }
    }
}
