package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonReader.Options as b_2

import com.squareup.moshi.JsonWriter as E_2
import com.squareup.moshi.Moshi as M_2
import com.squareup.moshi.JsonAdapter as q_2
import com.squareup.moshi.JsonReader as w_2

import com.squareup.moshi.internal.Util as e_2

internal class PlayIntervalDataJsonAdapter(
    moshi: M_2
) : q_2<PlayIntervalData>() {
    /**
     * sH maps to branch 0 and eH to branch 1. Keep this order matched to the when cases.
     */
    private val options: b_2 = b_2.of("sH", "eH")

    private val stringAdapter: q_2<String> =
        moshi.adapter(String::class.java, emptySet(), "startHour")

    /**
     * Both keys are required: a JSON null throws at its key, and a missing one throws after the
     * object ends.
     */
    override fun fromJson(reader: w_2): PlayIntervalData {
        var startHour: String? = null
        var endHour: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    startHour = stringAdapter.fromJson(reader)
                    if (startHour == null) {
                        throw e_2.unexpectedNull("startHour", "sH", reader)
                    }
                }
                1 -> {
                    endHour = stringAdapter.fromJson(reader)
                    if (endHour == null) {
                        throw e_2.unexpectedNull("endHour", "eH", reader)
                    }
                }

            }
        }
        reader.endObject()
        return PlayIntervalData(
            startHour = startHour ?: throw e_2.missingProperty("startHour", "sH", reader),
            endHour = endHour ?: throw e_2.missingProperty("endHour", "eH", reader)
        )
    }

    /**
     * Writes sH then eH. A null value throws rather than being written.
     */
    override fun toJson(writer: E_2, value_: PlayIntervalData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("sH")
        stringAdapter.toJson(writer, value_.startHour)
        writer.name("eH")
        stringAdapter.toJson(writer, value_.endHour)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PlayIntervalData)"
    }
}
