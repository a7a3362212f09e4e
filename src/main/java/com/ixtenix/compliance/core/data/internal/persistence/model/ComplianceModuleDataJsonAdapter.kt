/*
 * Reads and writes ComplianceModuleData as a JSON object with keys cMC, gvl and nonIab, handing
 * each value to an adapter for its type that is obtained from the Moshi instance at construction.
 * fromJson records in a bit mask which keys appeared. When all three did, it uses the plain
 * constructor; otherwise it uses a reflective default-argument constructor that fills the rest
 * with the class defaults. toJson always writes all three keys in the same order.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.a11.compliance.core.data.internal.persistence.model.tcf.GlobalVendorList
import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ComplianceModuleDataJsonAdapter(moshi: Moshi) : JsonAdapter<ComplianceModuleData>() {

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(")
        append("ComplianceModuleData").append(')')
    }

    /**
     * The index order here fixes the selectName results 0, 1 and 2 matched below, and the mask bit
     * each one clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cMC", "gvl", "nonIab")

    private val configAdapter: JsonAdapter<ComplianceModuleConfig> = moshi.adapter<ComplianceModuleConfig>(
        ComplianceModuleConfig::class.java, emptySet(), "config")

    private val globalVendorListAdapter: JsonAdapter<GlobalVendorList> = moshi.adapter<GlobalVendorList>(
        GlobalVendorList::class.java, emptySet(), "globalVendorList")

    private val nonIabVendorListAdapter: JsonAdapter<List<NonIabVendor>?> = moshi.adapter<List<NonIabVendor>?>(
        Types.newParameterizedType(List::class.java, NonIabVendor::class.java), emptySet(), "nonIabVendorList")

    /**
     * Set lazily on the first read that lacks a key; concurrent readers may each look it up, and
     * every write stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ComplianceModuleData>? = null

    override fun fromJson(reader: JsonReader): ComplianceModuleData {
        var config: ComplianceModuleConfig? = null
        var globalVendorList: GlobalVendorList? = null
        var nonIabVendorList: List<NonIabVendor>? = null
        // Starts with every bit set; bits 0, 1 and 2 are cleared when cMC, gvl and nonIab are
        // read, and each bit still set tells the default constructor to use that parameter's
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    config = this.configAdapter.fromJson(reader) ?: throw Util.unexpectedNull("config", "cMC",
                            reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    globalVendorList = this.globalVendorListAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("globalVendorList", "gvl", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // An explicit JSON null is accepted here and still clears bit 2, so the field
                    // gets that null instead of its default.
                    nonIabVendorList = this.nonIabVendorListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName();
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with its low three bits cleared, meaning all three keys were seen; the
        // casts then hold because null config or gvl values already threw.
        return if (mask0 == 0xfffffff8.toInt()) {
            ComplianceModuleData(
                config = config as ComplianceModuleConfig,
                globalVendorList = globalVendorList as GlobalVendorList,
                nonIabVendorList = nonIabVendorList
            )
        } else {
            // Example: input holding only gvl leaves the mask at 0xfffffffd, so bits 0 and 2 stay
            // set and config and nonIabVendorList take their defaults.
            val localConstructor = this.constructorRef ?: ComplianceModuleData::class.java.getDeclaredConstructor(
                ComplianceModuleConfig::class.java, GlobalVendorList::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(config,
                    globalVendorList,
                    nonIabVendorList,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ComplianceModuleData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cMC")
        this.configAdapter.toJson(writer, value.config)
        writer.name("gvl")
        this.globalVendorListAdapter.toJson(writer, value.globalVendorList)
        writer.name("nonIab")
        this.nonIabVendorListAdapter.toJson(writer, value.nonIabVendorList)
        writer.endObject()
    }
}
