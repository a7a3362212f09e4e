/*
 * Converts PreferenceCollectorPayload to and from JSON with Moshi, using one delegate adapter per
 * property type, each built once from the Moshi instance passed in. fromJson reads the object key
 * by key, keeps each value in a local and clears one bit of a mask for every key it sees. When all
 * nine keys arrived it builds the object directly. Otherwise it reflectively calls the Kotlin
 * default-argument constructor, so missing keys take their declared defaults. toJson writes all
 * nine keys in a fixed order, and of all the keys only cMV is rejected when it holds JSON null.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.ixtenix.compliance.api.data.Regulations
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector

import com.a11.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PreferenceCollectorPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreferenceCollectorPayload>() {

    /**
     * These indexes are what selectName returns and what the when branches in fromJson match, so
     * reordering one side without the other puts values into the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("aR", "cMV", "sPC", "sP", "cC",
            "nonIAB", "lS", "gvl", "sPCID")

    private val nullableRegulationsAdapter: JsonAdapter<Regulations?> =
            moshi.adapter(Regulations::class.java, emptySet(), "activeRegulation")

    /**
     * This is the only non-nullable delegate, and it serves cMV alone. Every field name passed in
     * these lookups is used only in Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "complianceModuleVersion")

    private val nullableListOfSubjectPreferenceCollectorAdapter:
            JsonAdapter<List<SubjectPreferenceCollector>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    SubjectPreferenceCollector::class.java), emptySet(), "subjectPreferenceCollectors")

    /**
     * Collection adapters are looked up by parameterized type, so Moshi chooses the element
     * adapters for SubjectPreference, ComplianceCheck and NonIabVendor itself.
     */
    private val nullableMapOfStringNullableSubjectPreferenceAdapter:
            JsonAdapter<Map<String, SubjectPreference>?> =
            moshi.adapter(Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    SubjectPreference::class.java,
            ), emptySet(), "subjectPreferences")

    private val nullableListOfComplianceCheckAdapter:
            JsonAdapter<List<ComplianceCheck>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    ComplianceCheck::class.java), emptySet(), "complianceChecks")

    private val nullableListOfNonIabVendorAdapter: JsonAdapter<List<NonIabVendor>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, NonIabVendor::class.java),
                    emptySet(), "nonIabVendors")

    /**
     * Because the value type is Any, Moshi's standard object adapter reads lS values as plain JSON
     * values: maps, lists, strings, doubles, booleans or null.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
            moshi.adapter(Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    Any::class.java,
            ), emptySet(), "localStorage")

    private val nullableGlobalVendorListAdapter: JsonAdapter<GlobalVendorList?> =
            moshi.adapter(GlobalVendorList::class.java, emptySet(), "globalVendorList")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "selectedPreferenceCollectorId")

    @Volatile
    private var constructorRef: Constructor<PreferenceCollectorPayload>? = null

    /**
     * 48 is the exact result length: 21 characters for the prefix, 26 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("PreferenceCollectorPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): PreferenceCollectorPayload {
        // Starts with all 32 bits set. Bits 0 to 8 stand for the nine properties in constructor
        // order, and each is cleared once its key is read, whatever the value. A duplicate key
        // only overwrites the local.
        var bitflag = -1
        var activeRegulation: Regulations? = null
        var complianceModuleVersion: String? = null
        var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null
        var subjectPreferences: Map<String, SubjectPreference>? = null
        var complianceChecks: List<ComplianceCheck>? = null
        var nonIabVendors: List<NonIabVendor>? = null
        var localStorage: Map<String, Any?>? = null
        var globalVendorList: GlobalVendorList? = null
        var selectedPreferenceCollectorId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    {
                        // aR
                        activeRegulation = nullableRegulationsAdapter.fromJson(reader)
                        bitflag = bitflag and (1 shl 0).inv()
                    }
                1 ->
                    {
                        // cMV
                        complianceModuleVersion = stringAdapter.fromJson(reader)
                        // Unlike the other keys, an explicit null for cMV throws a
                        // JsonDataException naming both the property and the JSON key, because the
                        // property cannot hold null. An absent cMV is still allowed and gets its
                        // default.
                        if (complianceModuleVersion == null) {
                            throw Util.unexpectedNull("complianceModuleVersion",
                                    "cMV", reader)
                        }
                        bitflag = bitflag and (1 shl 1).inv()
                    }
                2 ->
                    {
                        // sPC
                        subjectPreferenceCollectors =
                                nullableListOfSubjectPreferenceCollectorAdapter.fromJson(reader)
                        bitflag = bitflag and (1 shl 2).inv()
                    }
                3 ->
                    {
                        // sP
                        subjectPreferences =
                                nullableMapOfStringNullableSubjectPreferenceAdapter.fromJson(reader)
                        bitflag = bitflag and (1 shl 3).inv()
                    }
                4 ->
                    {
                        // cC
                        complianceChecks =
                                nullableListOfComplianceCheckAdapter.fromJson(reader)
                        bitflag = bitflag and (1 shl 4).inv()
                    }
                5 ->
                    {
                        // nonIAB
                        nonIabVendors = nullableListOfNonIabVendorAdapter.fromJson(reader)
                        bitflag = bitflag and (1 shl 5).inv()
                    }
                6 ->
                    {
                        // lS
                        localStorage =
                                nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                        bitflag = bitflag and (1 shl 6).inv()
                    }
                7 ->
                    {
                        // gvl
                        globalVendorList = nullableGlobalVendorListAdapter.fromJson(reader)
                        bitflag = bitflag and (1 shl 7).inv()
                    }
                8 ->
                    {
                        // sPCID
                        selectedPreferenceCollectorId = nullableStringAdapter.fromJson(reader)
                        bitflag = bitflag and (1 shl 8).inv()
                    }

                -1 ->
                    {
                        // Unknown name, skip it.
                        reader.skipName()
                        // An unknown key is skipped together with its whole value, including
                        // nested arrays or objects.
                        reader.skipValue()
                    }
            }
        }
        reader.endObject()
        // 0xfffffe00 means bits 0 to 8 were all cleared, so every key was present. The null check
        // above guarantees that cMV is non-null, which is why the cast below holds.
        if (bitflag == 0xfffffe00.toInt()) {
            // All parameters have defaults values, invoke constructor directly
            return PreferenceCollectorPayload(
                    activeRegulation = activeRegulation, complianceModuleVersion =
                    complianceModuleVersion as String, subjectPreferenceCollectors =
                            subjectPreferenceCollectors, subjectPreferences = subjectPreferences,
                    complianceChecks = complianceChecks, nonIabVendors = nonIabVendors, localStorage
                    = localStorage, globalVendorList = globalVendorList, selectedPreferenceCollectorId =
                            selectedPreferenceCollectorId,
            )
        }
        // Reflection Constructor
        val localConstructor = this.constructorRef ?: PreferenceCollectorPayload::class.java.getDeclaredConstructor(
            Regulations::class.java, String::class.java,
            List::class.java, Map::class.java, List::class.java, List::class.java, Map::class.java,
            GlobalVendorList::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).let {
            this.constructorRef = it
            it
        }
        // Example: JSON with only aR and sPC leaves the mask at 0xfffffffa, with bits 1 and 3 to 8
        // still set. The constructor then fills cMV with its default string and the other six
        // missing properties with null, while aR and sPC come from the locals. The trailing null
        // fills the marker parameter.
        return localConstructor.newInstance(
            activeRegulation, complianceModuleVersion, subjectPreferenceCollectors,
            subjectPreferences, complianceChecks, nonIabVendors, localStorage, globalVendorList,
            selectedPreferenceCollectorId, bitflag, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PreferenceCollectorPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // Keys go out in declaration order under the same short names fromJson reads. Null
        // properties are still named here, and the writer's serializeNulls setting decides whether
        // they appear as JSON null or are left out.
        writer.beginObject()
        writer.name("aR")
        nullableRegulationsAdapter.toJson(writer, value_.activeRegulation)
        writer.name("cMV")
        stringAdapter.toJson(writer, value_.complianceModuleVersion)
        writer.name("sPC")
        nullableListOfSubjectPreferenceCollectorAdapter.toJson(writer,
                value_.subjectPreferenceCollectors)
        writer.name("sP")
        nullableMapOfStringNullableSubjectPreferenceAdapter.toJson(writer,
                value_.subjectPreferences)
        writer.name("cC")
        nullableListOfComplianceCheckAdapter.toJson(writer, value_.complianceChecks)
        writer.name("nonIAB")
        nullableListOfNonIabVendorAdapter.toJson(writer, value_.nonIabVendors)
        writer.name("lS")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.localStorage)
        writer.name("gvl")
        nullableGlobalVendorListAdapter.toJson(writer, value_.globalVendorList)
        writer.name("sPCID")
        nullableStringAdapter.toJson(writer, value_.selectedPreferenceCollectorId)
        writer.endObject()
    }
}
