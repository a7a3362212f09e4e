/*
 * Converts PreferenceCollectorPayload to and from a JSON object with short keys such as "aR" and
 * "cMV", handing each property to a Moshi adapter built once in the constructor for its declared
 * type. fromJson reads keys in any order and records in a bit mask which of the nine properties
 * appeared. It then calls either the plain constructor or a reflected default-argument
 * constructor. toJson passes the properties out in a fixed order. The key list, the mask bits and
 * the constructor argument order must stay aligned.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class PreferenceCollectorPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<PreferenceCollectorPayload>() {
    @Volatile
    private var constructorRef: Constructor<PreferenceCollectorPayload>? = null
    /**
     * selectName returns the index of the key in this list, so this order fixes both the when
     * branches in fromJson and the mask bit each key clears; keys not listed yield -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "aR",
        "cMV",
        "sPC",
        "sP",
        "cC",
        "nonIAB",
        "lS",
        "gvl",
        "sPCID",
    )
    private val activeRegulationAdapter: JsonAdapter<Regulations> =
        moshi.adapter(Regulations::class.java, emptySet(), "activeRegulation")
    private val complianceModuleVersionAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "complianceModuleVersion")
    /**
     * Types.newParameterizedType passes the element types to Moshi, so list and map contents are
     * decoded as the model classes rather than as raw JSON values.
     */
    private val subjectPreferenceCollectorsAdapter: JsonAdapter<List<SubjectPreferenceCollector>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                SubjectPreferenceCollector::class.java,
            ),
            emptySet(),
            "subjectPreferenceCollectors",
        )
    private val subjectPreferencesAdapter: JsonAdapter<Map<String, SubjectPreference>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                SubjectPreference::class.java,
            ),
            emptySet(),
            "subjectPreferences",
        )
    private val complianceChecksAdapter: JsonAdapter<List<ComplianceCheck>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                ComplianceCheck::class.java,
            ),
            emptySet(),
            "complianceChecks",
        )
    private val nonIabVendorsAdapter: JsonAdapter<List<NonIabVendor>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                NonIabVendor::class.java,
            ),
            emptySet(),
            "nonIabVendors",
        )
    /**
     * Values are typed Any, so Moshi decodes them as plain JSON types: maps, lists, strings,
     * doubles and booleans.
     */
    private val localStorageAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                Any::class.java,
            ),
            emptySet(),
            "localStorage",
        )
    private val globalVendorListAdapter: JsonAdapter<GlobalVendorList> =
        moshi.adapter(GlobalVendorList::class.java, emptySet(), "globalVendorList")
    /**
     * Its result is stored without a null check, unlike the "cMV" branch.
     */
    private val selectedPreferenceCollectorIdAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "selectedPreferenceCollectorId")

    override fun toString(): String =
        buildString(48) {
            append("GeneratedJsonAdapter(")
            append("PreferenceCollectorPayload")
            append(')')
        }

    override fun fromJson(reader: JsonReader): PreferenceCollectorPayload {
        reader.beginObject()
        // Starts with all 32 bits set, and reading key i clears bit i, so a bit still set after
        // the loop marks a property absent from the JSON. A key present with a JSON null still
        // clears its bit and passes null rather than the default.
        var mask = -1
        var activeRegulation: Regulations? = null
        var complianceModuleVersion: String? = null
        var subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null
        var subjectPreferences: Map<String, SubjectPreference>? = null
        var complianceChecks: List<ComplianceCheck>? = null
        var nonIabVendors: List<NonIabVendor>? = null
        var localStorage: Map<String, Any>? = null
        var globalVendorList: GlobalVendorList? = null
        var selectedPreferenceCollectorId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    activeRegulation = activeRegulationAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // An explicit null for "cMV" aborts decoding with a JsonDataException that
                    // names both the property and the key.
                    complianceModuleVersion = complianceModuleVersionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("complianceModuleVersion", "cMV", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    subjectPreferenceCollectors = subjectPreferenceCollectorsAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    subjectPreferences = subjectPreferencesAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    complianceChecks = complianceChecksAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    nonIabVendors = nonIabVendorsAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    localStorage = localStorageAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    globalVendorList = globalVendorListAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    selectedPreferenceCollectorId = selectedPreferenceCollectorIdAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // 0xfffffe00 has exactly the low nine bits clear, which happens only when every key was
        // seen; a repeated key overwrites its earlier value. Example: JSON with only "cMV" and
        // "gvl" clears bits 1 and 7, giving mask 0xffffff7d, so control goes to the else branch.
        if (mask == 0xfffffe00.toInt()) {
            // The cast holds because bit 1 is cleared only after the non-null check in branch 1.
            return PreferenceCollectorPayload(
                activeRegulation,
                complianceModuleVersion as String,
                subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks,
                nonIabVendors,
                localStorage,
                globalVendorList,
                selectedPreferenceCollectorId,
            )
        } else {
            // Kotlin's synthetic default-argument constructor takes the nine parameters, an Int
            // mask and a marker. Each bit still set in the mask makes it use that parameter's
            // default. In the 0xffffff7d example, every parameter except complianceModuleVersion
            // and globalVendorList takes its default.
            val localConstructor: Constructor<PreferenceCollectorPayload> = this.constructorRef
                ?: PreferenceCollectorPayload::class.java.getDeclaredConstructor(
                    Regulations::class.java,
                    String::class.java,
                    List::class.java,
                    Map::class.java,
                    List::class.java,
                    List::class.java,
                    Map::class.java,
                    GlobalVendorList::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter, which exists only to keep this
            // signature distinct from the plain constructor.
            return localConstructor.newInstance(
                activeRegulation,
                complianceModuleVersion,
                subjectPreferenceCollectors,
                subjectPreferences,
                complianceChecks,
                nonIabVendors,
                localStorage,
                globalVendorList,
                selectedPreferenceCollectorId,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: PreferenceCollectorPayload?,
    ) {
        // Nulls are refused here; callers that need them wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each property goes to its own adapter under its short key, in the same order as options.
        writer.beginObject()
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
}
