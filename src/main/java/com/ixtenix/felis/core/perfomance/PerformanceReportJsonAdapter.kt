/*
 * Moshi adapter that converts PerformanceReport to and from a JSON object keyed by short names.
 * Reading gathers each known field into a nullable local and skips unknown keys. The report is
 * built only after the object closes, so an absent or null field fails the whole read. Writing
 * emits all six keys in a fixed order.
 */
package com.ixtenix.felis.core.perfomance

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

public class PerformanceReportJsonAdapter(moshi: Moshi) : JsonAdapter<PerformanceReport>() {
    /**
     * The position of each name is the index that selectName returns in fromJson, so reordering
     * this list would route values into the wrong when branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("a", "iFl", "oV",
            "bN", "bT", "dM")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!,
            emptySet(), "loadTimeMs")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
            emptySet(), "isFirstLaunch")

    /**
     * One String adapter serves all four string properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "osVersion")

    public override fun toString(): String = "GeneratedJsonAdapter(PerformanceReport)"

    public override fun fromJson(reader: JsonReader): PerformanceReport {
        var loadTimeMs: Float? = null
        var isFirstLaunch: Boolean? = null
        var osVersion: String? = null
        var buildNumber: String? = null
        var buildType: String? = null
        var deviceModel: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An index of -1 means the key is not in options, so both the name and its whole value
            // are skipped and extra keys pass silently.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a known key throws at once rather than counting as
                // absent.
                0 -> loadTimeMs = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("loadTimeMs", "a", reader)
                1 -> isFirstLaunch = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isFirstLaunch", "iFl", reader)
                2 -> osVersion = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("osVersion", "oV", reader)
                3 -> buildNumber = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("buildNumber", "bN", reader)
                4 -> buildType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("buildType", "bT", reader)
                5 -> deviceModel = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceModel", "dM", reader)
            }
        }
        reader.endObject()
        // A key that never appeared is still null here and raises a missing-property error naming
        // both the property and its JSON key. Repeated keys simply overwrite, so the last value
        // wins.
        return PerformanceReport(
                loadTimeMs = loadTimeMs ?: throw Util.missingProperty("loadTimeMs", "a", reader),
                isFirstLaunch = isFirstLaunch ?: throw Util.missingProperty("isFirstLaunch", "iFl", reader),
                osVersion = osVersion ?: throw Util.missingProperty("osVersion", "oV", reader),
                buildNumber = buildNumber ?: throw Util.missingProperty("buildNumber", "bN", reader),
                buildType = buildType ?: throw Util.missingProperty("buildType", "bT", reader),
                deviceModel = deviceModel ?: throw Util.missingProperty("deviceModel", "dM", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: PerformanceReport?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list. Every field is always written,
        // since none of them is nullable.
        writer.beginObject()
        writer.name("a")
        floatAdapter.toJson(writer, value.loadTimeMs)
        writer.name("iFl")
        booleanAdapter.toJson(writer, value.isFirstLaunch)
        writer.name("oV")
        stringAdapter.toJson(writer, value.osVersion)
        writer.name("bN")
        stringAdapter.toJson(writer, value.buildNumber)
        writer.name("bT")
        stringAdapter.toJson(writer, value.buildType)
        writer.name("dM")
        stringAdapter.toJson(writer, value.deviceModel)
        writer.endObject()
    }
}
