package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonReader.Options as b_2

import com.squareup.moshi.JsonWriter as E_2
import com.squareup.moshi.Moshi as M_2
import com.squareup.moshi.JsonAdapter as q_2
import com.squareup.moshi.JsonReader as w_2

import com.squareup.moshi.internal.Util as e_2

internal class NativePrivacyPolicyBannerDataJsonAdapter(
    moshi: M_2
) : q_2<NativePrivacyPolicyBannerData>() {
    /**
     * Position in this list selects the when branch: id 0, t 1, u 2.
     */
    private val options: b_2 = b_2.of("id", "t", "u")

    /**
     * One String adapter serves id, title and url alike.
     */
    private val stringAdapter: q_2<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Every key is required: a JSON null throws at that key, and a missing key throws after the
     * object closes.
     */
    override fun fromJson(reader: w_2): NativePrivacyPolicyBannerData {
        var id: String? = null
        var title: String? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw e_2.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw e_2.unexpectedNull("title", "t", reader)
                    }
                }
                2 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw e_2.unexpectedNull("url", "u", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Error calls pass both property name and JSON key, so keep them in step with options.
        return NativePrivacyPolicyBannerData(
            id = id ?: throw e_2.missingProperty("id", "id", reader),
            title = title ?: throw e_2.missingProperty("title", "t", reader),
            url = url ?: throw e_2.missingProperty("url", "u", reader)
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
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("t")
        stringAdapter.toJson(writer, value_.title)
        writer.name("u")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(NativePrivacyPolicyBannerData)"
    }
}
