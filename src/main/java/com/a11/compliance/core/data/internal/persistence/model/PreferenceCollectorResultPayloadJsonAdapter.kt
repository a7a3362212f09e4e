/*
 * Converts PreferenceCollectorResultPayload to and from a JSON object with eight short keys. The
 * delegate adapter for each property is resolved from the Moshi instance at construction and
 * shared by both directions. fromJson stores the values it reads and clears one mask bit per key.
 * It then uses the plain constructor when every key was seen, or else a cached, reflectively found
 * default-argument constructor that fills in the missing properties. toJson emits all eight keys
 * in the order of the options list.
 */
package com.a11.compliance.core.data.internal.persistence.model

import com.ixtenix.compliance.api.data.Regulations
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector

import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PreferenceCollectorResultPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<PreferenceCollectorResultPayload>() {
    /**
     * The index of each name is what selectName returns below, so this order, the when branches
     * and the bit values must stay aligned: "aR" is index 0 and bit 1, and "sPCID" is index 7 and
     * bit 128.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("aR", "cMV", "sPC", "sP", "cC", "nonIAB", "lS", "sPCID")

    private val activeRegulationAdapter: JsonAdapter<Regulations?> =
        moshi.adapter(Regulations::class.java, emptySet(), "activeRegulation")
    /**
     * This delegate is typed non-null because the property is non-null. A JSON null under "cMV" is
     * rejected in fromJson rather than passed on.
     */
    private val complianceModuleVersionAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java, emptySet(), "complianceModuleVersion"
        )
    private val subjectPreferenceCollectorsAdapter: JsonAdapter<List<SubjectPreferenceCollector>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SubjectPreferenceCollector::class.java),
            emptySet(), "subjectPreferenceCollectors")
    private val subjectPreferencesAdapter: JsonAdapter<Map<String, SubjectPreference>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, SubjectPreference::class.java),
            emptySet(), "subjectPreferences")
    private val complianceChecksAdapter: JsonAdapter<List<ComplianceCheck>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ComplianceCheck::class.java),
            emptySet(), "complianceChecks")
    private val nonIabVendorsAdapter: JsonAdapter<List<NonIabVendor>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, NonIabVendor::class.java),
            emptySet(), "nonIabVendors")
    /**
     * The values are typed Any, so each one is decoded by the adapter the Moshi instance provides
     * for Any and carries no model type.
     */
    private val localStorageAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "localStorage")

    private val selectedPreferenceCollectorIdAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(), "selectedPreferenceCollectorId")

    @Volatile
    private var cachedConstructor: Constructor<PreferenceCollectorResultPayload>? = null

    override fun fromJson(reader: JsonReader): PreferenceCollectorResultPayload {
        var activeRegulation: Regulations? = null
        var complianceModuleVersion: String? = null
        var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null
        var subjectPreferences: Map<String, SubjectPreference>? = null
        var complianceChecks: List<ComplianceCheck>? = null
        var nonIabVendors: List<NonIabVendor>? = null
        var localStorage: Map<String, Any>? = null
        var selectedPreferenceCollectorId: String? = null

        // Only the low eight bits matter. A bit that is still set after the loop marks a property
        // whose key never appeared.
        var mask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            // A -1 result means the key is not in options, so both the name and its whole value
            // are skipped. A repeated key overwrites the value read earlier.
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
                    // A missing "cMV" keeps bit 2 set, and the constructor then uses the declared
                    // default version string. An explicit null throws a JsonDataException that
                    // names "complianceModuleVersion" and "cMV".
                    complianceModuleVersion = complianceModuleVersionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "complianceModuleVersion", "cMV",
                            reader
                        )
                    mask = mask and 2.inv()
                }
                2 -> {
                    subjectPreferenceCollectors =
                        subjectPreferenceCollectorsAdapter.fromJson(reader)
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
                    selectedPreferenceCollectorId =
                        selectedPreferenceCollectorIdAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff00 means all eight keys were read. For example, a document with every key except
        // "sPCID" leaves mask at 0xffffff80, so the default-argument constructor runs and
        // selectedPreferenceCollectorId takes null. A document lacking "cMV" gets its version from
        // the declared default.
        if (mask == 0xffffff00.toInt()) {
            // All parameters with default values
            // are present, invoke the constructor directly
            return PreferenceCollectorResultPayload(
                activeRegulation = activeRegulation,
                complianceModuleVersion = complianceModuleVersion as String, // Field declared non-null
                subjectPreferenceCollectors = subjectPreferenceCollectors,
                subjectPreferences = subjectPreferences,
                complianceChecks = complianceChecks,
                nonIabVendors = nonIabVendors,
                localStorage =localStorage,
                selectedPreferenceCollectorId = selectedPreferenceCollectorId
            )
        } else {
            // Reflectively invoke the synthetic constructor when some parameters take their defaults
            @Suppress("UNCHECKED_CAST")
            val localConstructor =
                this.cachedConstructor
                    ?: PreferenceCollectorResultPayload::class.java.getDeclaredConstructor(
                        Regulations::class.java,
                        String::class.java,
                        List::class.java,
                        Map::class.java,
                        List::class.java,
                        List::class.java,
                        Map::class.java,
                        String::class.java,
                        Int::class.java,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                        .also { this.cachedConstructor = it }
            // The argument order must match the parameter types passed to getDeclaredConstructor
            // above. Exceptions thrown by the constructor surface as InvocationTargetException.
            return localConstructor.newInstance(
                activeRegulation, complianceModuleVersion, subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks,
                nonIabVendors,
                localStorage,
                selectedPreferenceCollectorId,
                mask, // Set bits select default values
                null // DefaultConstructorMarker
            )
        }
    }

    /**
     * The value is nullable only because the JsonAdapter signature requires it. A null value
     * throws, so a nullable payload needs the nullSafe() wrapper.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: PreferenceCollectorResultPayload?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All eight keys are written regardless of value. Null values are kept or dropped
        // according to the writer's serializeNulls setting.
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
        writer.name("sPCID")
        selectedPreferenceCollectorIdAdapter.toJson(writer, value_.selectedPreferenceCollectorId)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 54 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 32
        // for the class name and 1 for ')'.
        return buildString(54) {
            append("GeneratedJsonAdapter(")
            append("PreferenceCollectorResultPayload")
            append(')')
        }
    }
}
