/*
 * Converts PreferenceCollectorInputPayload to and from a JSON object whose keys are short codes
 * such as "aR", "cMV" and "gvl". Each property has its own delegate adapter, which is resolved
 * from the Moshi instance when this adapter is built and then used for both reading and writing.
 * fromJson collects values into locals and records which keys it has seen in a bit mask. It then
 * builds the object either through the normal constructor or, when some keys were missing, through
 * Kotlin's default-argument constructor, which it finds by reflection and caches. toJson writes
 * all nine keys in one fixed order.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.api.data.Regulations
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import vendorlist.ProtectionLevel

public class PreferenceCollectorInputPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<PreferenceCollectorInputPayload>() {
    /**
     * The position of each key here is the index that selectName returns. It must match the when
     * branches in fromJson and the bit each branch clears: "aR" is index 0 and clears bit 1, and
     * "sPCID" is index 8 and clears bit 256.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("aR", "cMV", "sPC", "sP", "cC", "nonIAB", "lS", "gvl", "sPCID")

    private val activeRegulationAdapter: JsonAdapter<Regulations?> =
        moshi.adapter(Regulations::class.java, emptySet(), "activeRegulation")

    /**
     * Unlike the other delegates, this one is typed as a non-null String. fromJson turns a JSON
     * null under "cMV" into an error instead of storing a null property.
     */
    private val complianceModuleVersionAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "complianceModuleVersion")

    private val subjectPreferenceCollectorsAdapter: JsonAdapter<List<SubjectPreferenceCollector>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SubjectPreferenceCollector::class.java),
            emptySet(), "subjectPreferenceCollectors")

    private val subjectPreferencesAdapter: JsonAdapter<Map<String, SubjectPreference>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, SubjectPreference::class.java),
            emptySet(), "subjectPreferences")

    private val complianceChecksAdapter: JsonAdapter<List<ComplianceCheck>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ComplianceCheck::class.java),
            emptySet(), "complianceChecks")

    private val nonIabVendorsAdapter: JsonAdapter<List<NonIabVendor>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, NonIabVendor::class.java),
            emptySet(), "nonIabVendors")

    /**
     * Values are typed Any, so each one is read by whatever adapter the Moshi instance resolves
     * for Any and keeps only its untyped JSON structure.
     */
    private val localStorageAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "localStorage")

    private val globalVendorListAdapter: JsonAdapter<ProtectionLevel?> =
        moshi.adapter(ProtectionLevel::class.java, emptySet(), "globalVendorList")

    private val selectedPreferenceCollectorIdAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "selectedPreferenceCollectorId")

    @Volatile
    private var cachedConstructor: Constructor<PreferenceCollectorInputPayload>? = null

    override fun fromJson(reader: JsonReader): PreferenceCollectorInputPayload {
        var activeRegulation: Regulations? = null
        var complianceModuleVersion: String? = null
        var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null
        var subjectPreferences: Map<String, SubjectPreference>? = null
        var complianceChecks: List<ComplianceCheck>? = null
        var nonIabVendors: List<NonIabVendor>? = null
        var localStorage : Map<String,Any>? = null
        var globalVendorList : ProtectionLevel? = null
        var selectedPreferenceCollectorId : String? = null

        // The mask starts with all 32 bits set. Each recognised key clears its own bit, so any of
        // the low nine bits still set at the end means that property was absent and must take its
        // default.
        var mask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their values, so extra fields
            // never fail the read. If a known key appears twice, the later value overwrites the
            // earlier one, and its bit is already clear.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    activeRegulation = activeRegulationAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    // If "cMV" is absent, the local stays null and bit 2 stays set, so the default
                    // is used. If "cMV" is present but holds JSON null, a JsonDataException is
                    // thrown that names both the property and the JSON key.
                    complianceModuleVersion = complianceModuleVersionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "complianceModuleVersion", "cMV",
                            reader
                        )
                    mask = mask and 2.inv()
                }
                2 -> {
                    subjectPreferenceCollectors = subjectPreferenceCollectorsAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    subjectPreferences = subjectPreferencesAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    complianceChecks = complianceChecksAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    nonIabVendors = nonIabVendorsAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    localStorage = localStorageAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    globalVendorList = globalVendorListAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    selectedPreferenceCollectorId = selectedPreferenceCollectorIdAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }

            }
        }
        reader.endObject()
        // 0xfffffe00 is -1 with its low nine bits cleared, which means all nine keys appeared. For
        // example, a document with only "aR" and "cMV" leaves mask at 0xfffffffc. The else branch
        // then runs with bits 4 through 256 set, and those seven properties take their defaults.
        if (mask == 0xfffffe00.toInt()) {
            // All parameters with default values
            // are present, invoke the constructor directly
            return PreferenceCollectorInputPayload(
                activeRegulation = activeRegulation,
                complianceModuleVersion = complianceModuleVersion as String, // Field declared non-null
                subjectPreferenceCollectors = subjectPreferenceCollectors,
                subjectPreferences = subjectPreferences,
                complianceChecks = complianceChecks,
                nonIabVendors = nonIabVendors,
                localStorage = localStorage,
                globalVendorList = globalVendorList,
                selectedPreferenceCollectorId = selectedPreferenceCollectorId
            )
        } else {
            // Reflectively invoke the synthetic constructor when some parameters take their defaults
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.cachedConstructor ?: PreferenceCollectorInputPayload::class.java.getDeclaredConstructor(
                Regulations::class.java,
                String::class.java,
                List::class.java,
                Map::class.java,
                List::class.java,
                List::class.java,
                Map::class.java,
                ProtectionLevel::class.java,
                String::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // The arguments must follow the parameter order given to getDeclaredConstructor above.
            // A null complianceModuleVersion reaches this call only when its bit is set, so the
            // constructor substitutes the default rather than storing null. Any exception thrown
            // by the constructor comes back wrapped in InvocationTargetException.
            return localConstructor.newInstance(
                activeRegulation, complianceModuleVersion, subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks,
                nonIabVendors,
                localStorage,
                globalVendorList,
                selectedPreferenceCollectorId,
                mask, // Set bits select default values
                null // DefaultConstructorMarker
            )
        }
    }

    /**
     * The parameter is nullable only to fit the JsonAdapter signature. A null value throws, so
     * callers that may hold no payload must use nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PreferenceCollectorInputPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written, even when its value is null. Whether a null-valued key actually
        // appears in the output depends on the writer's serializeNulls setting. Keys are written
        // in the same order as the options list.
        writer.name("aR")
        activeRegulationAdapter.toJson(writer, value_.activeRegulation)
        writer.name("cMV")
        complianceModuleVersionAdapter.toJson(writer, value_.complianceModuleVersion)
        writer.name("sPC")
        subjectPreferenceCollectorsAdapter.toJson(writer, value_.subjectPreferenceCollectors)
        writer.name("sP")
        subjectPreferencesAdapter.toJson(writer, value_.subjectPreferences)
        writer.name("cC")
        complianceChecksAdapter.toJson(writer, value_.complianceChecks)
        writer.name("nonIAB")
        nonIabVendorsAdapter.toJson(writer, value_.nonIabVendors)
        writer.name("lS")
        localStorageAdapter.toJson(writer, value_.localStorage)
        writer.name("gvl")
        globalVendorListAdapter.toJson(writer, value_.globalVendorList)
        writer.name("sPCID")
        selectedPreferenceCollectorIdAdapter.toJson(writer, value_.selectedPreferenceCollectorId)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 53 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 31
        // for the class name and 1 for ')'.
        return buildString(53) {
            append("GeneratedJsonAdapter(")
            append("PreferenceCollectorInputPayload")
            append(')')
        }
    }
}
