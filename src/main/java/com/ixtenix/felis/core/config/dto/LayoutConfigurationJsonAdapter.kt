/*
 * Converts LayoutConfiguration to and from a JSON object with the short keys uT, pP and mPs, using
 * one field adapter per property taken from moshi at construction. fromJson gathers the three
 * values in locals while walking the object, then builds the result only once both required ones
 * are set, and toJson writes all three keys in a fixed order.
 */
package com.ixtenix.felis.core.config.dto

import F5.b_2

import Jp.z_2

import ml.E_2
import ml.M_2
import ml.S_2
import ml.q_2
import ml.w_2

import nl.e_2

internal class LayoutConfigurationJsonAdapter(
    moshi: M_2
) : q_2<LayoutConfiguration>() {
    /**
     * The branch numbers in fromJson follow this key order, 0 for uT, 1 for pP and 2 for mPs, as
     * the name pairs in its error calls show.
     */
    private val options: b_2 = b_2.b("uT", "pP", "mPs")

    private val unitTypeAdapter: q_2<String> =
        moshi.c(String::class.java, z_2.a, "unitType")

    private val priorityPlanAdapter: q_2<List<String>> =
        moshi.c(S_2.f(List::class.java, String::class.java), z_2.a,"priorityPlan")

    private val maxPositionsAdapter: q_2<Int?> =
        moshi.c(Integer::class.javaObjectType, z_2.a, "maxPositions")

    override fun fromJson(reader: w_2): LayoutConfiguration {
        var unitType: String? = null
        var priorityPlan: List<String>? = null
        var maxPositions: Int? = null

        reader.h()
        while (reader.n()) {
            when (reader.P(options)) {
                -1 -> {
                    reader.R()
                    reader.V()
                }
                0 -> {
                    unitType = unitTypeAdapter.fromJson(reader)
                    // A key given with a JSON null fails here at once, while a key that never
                    // appears fails only after the loop, at the constructor call.
                    if (unitType == null) {
                        throw e_2.l("unitType", "uT", reader)
                    }
                }
                1 -> {
                    priorityPlan = priorityPlanAdapter.fromJson(reader)
                    if (priorityPlan == null) {
                        throw e_2.l("priorityPlan", "pP", reader)
                    }
                }
                // maxPositions has neither a null check nor an after-loop check, so both a JSON
                // null and a missing mPs key give a null third argument.
                2 -> maxPositions = maxPositionsAdapter.fromJson(reader)
            }
        }
        reader.l()
        return LayoutConfiguration(
            unitType
                ?: throw e_2.f("unitType", "uT", reader),
            priorityPlan
                ?: throw e_2.f("priorityPlan", "pP", reader),
            maxPositions
        )
    }

    override fun toJson(writer: E_2, value_: LayoutConfiguration?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.h()
        writer.p("uT")
        unitTypeAdapter.toJson(writer, value_.unitType)
        writer.p("pP")
        priorityPlanAdapter.toJson(writer, value_.priorityPlan)
        writer.p("mPs")
        maxPositionsAdapter.toJson(writer, value_.maxPositions)
        writer.m()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LayoutConfiguration)"
    }
}
