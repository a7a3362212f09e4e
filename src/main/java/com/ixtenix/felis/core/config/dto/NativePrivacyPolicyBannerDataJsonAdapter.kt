package com.ixtenix.felis.core.config.dto

import F5.b_2

import Jp.z_2

import ml.E_2
import ml.M_2
import ml.q_2
import ml.w_2

import nl.e_2

internal class NativePrivacyPolicyBannerDataJsonAdapter(
    moshi: M_2
) : q_2<NativePrivacyPolicyBannerData>() {
    /**
     * Position in this list selects the when branch: id 0, t 1, u 2.
     */
    private val options: b_2 = b_2.b("id", "t", "u")

    /**
     * One String adapter serves id, title and url alike.
     */
    private val stringAdapter: q_2<String> =
        moshi.c(String::class.java, z_2.a, "id")

    /**
     * Every key is required: a JSON null throws at that key, and a missing key throws after the
     * object closes.
     */
    override fun fromJson(reader: w_2): NativePrivacyPolicyBannerData {
        var id: String? = null
        var title: String? = null
        var url: String? = null

        reader.h()
        while (reader.n()) {
            when (reader.P(options)) {
                -1 -> {
                    reader.R()
                    reader.V()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw e_2.l("id", "id", reader)
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw e_2.l("title", "t", reader)
                    }
                }
                2 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw e_2.l("url", "u", reader)
                    }
                }
            }
        }
        reader.l()
        // Error calls pass both property name and JSON key, so keep them in step with options.
        return NativePrivacyPolicyBannerData(
            id = id ?: throw e_2.f("id", "id", reader),
            title = title ?: throw e_2.f("title", "t", reader),
            url = url ?: throw e_2.f("url", "u", reader)
        )
    }

    /**
     * A null value throws instead of being written as JSON null.
     */
    override fun toJson(writer: E_2, value_: NativePrivacyPolicyBannerData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.h()
        writer.p("id")
        stringAdapter.toJson(writer, value_.id)
        writer.p("t")
        stringAdapter.toJson(writer, value_.title)
        writer.p("u")
        stringAdapter.toJson(writer, value_.url)
        writer.m()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(NativePrivacyPolicyBannerData)"
    }
}
