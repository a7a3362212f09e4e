/*
 * Reads and writes NativePrivacyPolicyBannerData as a JSON object keyed id, t and u, with one
 * String adapter shared by all three properties. fromJson fills three nullable locals while
 * walking the object and skips any other key, then builds the data class only if each local was
 * set; toJson refuses a null value and writes the keys in the order the options list gives them.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

import com.squareup.moshi.internal.Util

internal class NativePrivacyPolicyBannerDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NativePrivacyPolicyBannerData>() {
    /**
     * selectName returns 0, 1 or 2 for id, t and u in this order, and -1 for a name not in the
     * list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "t", "u")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): NativePrivacyPolicyBannerData {
        var id: String? = null
        var title: String? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping the name and its whole value, even a nested object or array, lets
                    // extra fields in the JSON pass without stopping the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        // unexpectedNull covers an explicit JSON null such as {"id": null}, while
                        // a key that is missing altogether is reported later through
                        // missingProperty.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "t", reader)
                    }
                }
                2 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "u", reader)
                    }
                }
            }
        }
        reader.endObject()
        return NativePrivacyPolicyBannerData(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "t", reader),
            url = url ?: throw Util.missingProperty("url", "u", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NativePrivacyPolicyBannerData?) {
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
