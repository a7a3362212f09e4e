package com.ixtenix.felis.core.perfomance

import g.r.b.e0
import g.r.b.h0
import g.r.b.l0.b
import g.r.b.u_2
import g.r.b.z
import s.x.c0

public class PerformanceReportJsonAdapter(moshi: h0) : u_2<PerformanceReport>() {
    private val options: z.a = z.a.a("a", "iFl", "oV",
            "bN", "bT", "dM")

    private val floatAdapter: u_2<Float> = moshi.d(Float::class.javaPrimitiveType!!,
            c0.c, "loadTimeMs")

    private val booleanAdapter: u_2<Boolean> = moshi.d(Boolean::class.javaPrimitiveType!!,
            c0.c, "isFirstLaunch")

    private val stringAdapter: u_2<String> = moshi.d(String::class.java, c0.c,
            "osVersion")

    public override fun toString(): String = "GeneratedJsonAdapter(PerformanceReport)"

    public override fun fromJson(reader: z): PerformanceReport {
        var loadTimeMs: Float? = null
        var isFirstLaunch: Boolean? = null
        var osVersion: String? = null
        var buildNumber: String? = null
        var buildType: String? = null
        var deviceModel: String? = null
        reader.b()
        while (reader.h()) {
            when (reader.v(options)) {
                -1 -> {
                    reader.A()
                    reader.F()
                }
                0 -> loadTimeMs = floatAdapter.fromJson(reader)
                        ?: throw b.t("loadTimeMs", "a", reader)
                1 -> isFirstLaunch = booleanAdapter.fromJson(reader)
                        ?: throw b.t("isFirstLaunch", "iFl", reader)
                2 -> osVersion = stringAdapter.fromJson(reader)
                        ?: throw b.t("osVersion", "oV", reader)
                3 -> buildNumber = stringAdapter.fromJson(reader)
                        ?: throw b.t("buildNumber", "bN", reader)
                4 -> buildType = stringAdapter.fromJson(reader)
                        ?: throw b.t("buildType", "bT", reader)
                5 -> deviceModel = stringAdapter.fromJson(reader)
                        ?: throw b.t("deviceModel", "dM", reader)
            }
        }
        reader.d()
        return PerformanceReport(
                loadTimeMs = loadTimeMs ?: throw b.l("loadTimeMs", "a", reader),
                isFirstLaunch = isFirstLaunch ?: throw b.l("isFirstLaunch", "iFl", reader),
                osVersion = osVersion ?: throw b.l("osVersion", "oV", reader),
                buildNumber = buildNumber ?: throw b.l("buildNumber", "bN", reader),
                buildType = buildType ?: throw b.l("buildType", "bT", reader),
                deviceModel = deviceModel ?: throw b.l("deviceModel", "dM", reader)
        )
    }

    public override fun toJson(writer: e0, value: PerformanceReport?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.k("a")
        floatAdapter.toJson(writer, value.loadTimeMs)
        writer.k("iFl")
        booleanAdapter.toJson(writer, value.isFirstLaunch)
        writer.k("oV")
        stringAdapter.toJson(writer, value.osVersion)
        writer.k("bN")
        stringAdapter.toJson(writer, value.buildNumber)
        writer.k("bT")
        stringAdapter.toJson(writer, value.buildType)
        writer.k("dM")
        stringAdapter.toJson(writer, value.deviceModel)
        writer.h()
    }
}
