package com.ixtenix.felis.core.config.dto

import F5.b_2

import Jp.z_2

import ml.E_2
import ml.M_2
import ml.q_2
import ml.w_2

import nl.e_2

internal class PlayIntervalDataJsonAdapter(
    moshi: M_2
) : q_2<PlayIntervalData>() {
    /**
     * sH maps to branch 0 and eH to branch 1. Keep this order matched to the when cases.
     */
    private val options: b_2 = b_2.b("sH", "eH")

    private val stringAdapter: q_2<String> =
        moshi.c(String::class.java, z_2.a, "startHour")

    /**
     * Both keys are required: a JSON null throws at its key, and a missing one throws after the
     * object ends.
     */
    override fun fromJson(reader: w_2): PlayIntervalData {
        var startHour: String? = null
        var endHour: String? = null

        reader.h()
        while (reader.n()) {
            when (reader.P(options)) {
                -1 -> {
                    reader.R()
                    reader.V()
                }
                0 -> {
                    startHour = stringAdapter.fromJson(reader)
                    if (startHour == null) {
                        throw e_2.l("startHour", "sH", reader)
                    }
                }
                1 -> {
                    endHour = stringAdapter.fromJson(reader)
                    if (endHour == null) {
                        throw e_2.l("endHour", "eH", reader)
                    }
                }

            }
        }
        reader.l()
        return PlayIntervalData(
            startHour = startHour ?: throw e_2.f("startHour", "sH", reader),
            endHour = endHour ?: throw e_2.f("endHour", "eH", reader)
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
        writer.h()
        writer.p("sH")
        stringAdapter.toJson(writer, value_.startHour)
        writer.p("eH")
        stringAdapter.toJson(writer, value_.endHour)
        writer.m()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PlayIntervalData)"
    }
}
