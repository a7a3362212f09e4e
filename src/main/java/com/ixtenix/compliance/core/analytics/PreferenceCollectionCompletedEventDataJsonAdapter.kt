/*
 * Reads and writes PreferenceCollectionCompletedEventData as a JSON object keyed by "firebaseId",
 * "aR", "cMV", "sPC", "sP" and "cC". Each property gets its own delegate adapter, resolved once
 * from the Moshi instance at construction, including the parameterized list and map types.
 * Decoding records which keys appeared in a bit mask. If all six appeared it calls the primary
 * constructor; otherwise it calls the Kotlin default-argument constructor, so absent properties
 * take their declared defaults. That constructor is found by reflection on first need and cached
 * in a volatile field shared by later calls.
 */
package com.ixtenix.compliance.core.analytics

import com.a11.compliance.core.data.internal.persistence.model.ComplianceCheck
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

internal class PreferenceCollectionCompletedEventDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<PreferenceCollectionCompletedEventData>() {

    /**
     * Key order fixes the indices that selectName returns: "firebaseId" is 0 through "cC" at 5,
     * matching both the when branches and the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "firebaseId", "aR", "cMV", "sPC", "sP", "cC"
    )

    private val firebaseIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "firebaseId")

    private val activeRegulationAdapter: JsonAdapter<Regulations> =
        moshi.adapter(Regulations::class.java, emptySet(), "activeRegulation")

    private val complianceModuleVersionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "complianceModuleVersion")

    private val subjectPreferenceCollectorsAdapter:
            JsonAdapter<List<SubjectPreferenceCollector>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SubjectPreferenceCollector::class.java), emptySet(),
                "subjectPreferenceCollectors")

    private val subjectPreferencesAdapter: JsonAdapter<Map<String, SubjectPreference>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, SubjectPreference::class.java),
                emptySet(), "subjectPreferences")

    private val complianceChecksAdapter: JsonAdapter<List<ComplianceCheck>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ComplianceCheck::class.java), emptySet(),
                "complianceChecks")

    /**
     * Set on the first decode that lacks a key; if two threads race, each looks up the same
     * constructor and either result may be stored.
     */
    @Volatile
    private var constructorRef: Constructor<PreferenceCollectionCompletedEventData>? = null

    override fun fromJson(reader: JsonReader): PreferenceCollectionCompletedEventData {
        reader.beginObject()

        // Starts with all bits set, and each key read clears its own bit, from bit 0 for
        // "firebaseId" up to bit 5 for "cC". A bit still set tells the default constructor to use
        // that parameter's default.
        var mask0 = -1
        var firebaseId: String? = null
        var activeRegulation: Regulations? = null
        var complianceModuleVersion: String? = null
        var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null
        var subjectPreferences: Map<String, SubjectPreference>? = null
        var complianceChecks: List<ComplianceCheck>? = null
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their values, so extra input
            // fields are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    firebaseId = firebaseIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    activeRegulation = activeRegulationAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // An explicit null for "cMV" throws because the property is non-null, whereas
                    // an absent "cMV" key leaves bit 2 set and falls back to "2.7.0".
                    complianceModuleVersion = complianceModuleVersionAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("complianceModuleVersion", "cMV", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    subjectPreferenceCollectors = subjectPreferenceCollectorsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    subjectPreferences = subjectPreferencesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    complianceChecks = complianceChecksAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // All six low bits cleared means every key was present: -1 with bits 0 through 5 cleared
        // is 0xffffffc0, so no defaults are needed.
        return if (mask0 == 0xffffffc0.toInt()) {
            PreferenceCollectionCompletedEventData(
                firebaseId = firebaseId,
                activeRegulation = activeRegulation,
                complianceModuleVersion = complianceModuleVersion as String,
                subjectPreferenceCollectors = subjectPreferenceCollectors,
                subjectPreferences = subjectPreferences,
                complianceChecks = complianceChecks,
            )
        } else {
            // Takes the six values plus the int mask and a marker parameter. For example, input
            // holding only "aR" and "cMV" gives mask 0xfffffff9, so firebaseId and the three
            // collections take their defaults.
            val localConstructor: Constructor<PreferenceCollectionCompletedEventData> =
                this.constructorRef ?: PreferenceCollectionCompletedEventData::class.java.getDeclaredConstructor(String::class.java, Regulations::class.java, String::class.java, List::class.java, Map::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            localConstructor.newInstance(
                firebaseId,
                activeRegulation,
                complianceModuleVersion,
                subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes all six keys in a fixed order and passes null property values on to the delegate
     * adapters. A null root value throws, so callers that need it must wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PreferenceCollectionCompletedEventData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("firebaseId")
        firebaseIdAdapter.toJson(writer, value.firebaseId)
        writer.name("aR")
        activeRegulationAdapter.toJson(writer, value.activeRegulation)
        writer.name("cMV")
        complianceModuleVersionAdapter.toJson(writer, value.complianceModuleVersion)
        writer.name("sPC")
        subjectPreferenceCollectorsAdapter.toJson(writer, value.subjectPreferenceCollectors)
        writer.name("sP")
        subjectPreferencesAdapter.toJson(writer, value.subjectPreferences)
        writer.name("cC")
        complianceChecksAdapter.toJson(writer, value.complianceChecks)
        writer.endObject()
    }

    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("PreferenceCollectionCompletedEventData").append(')')
    }
}
