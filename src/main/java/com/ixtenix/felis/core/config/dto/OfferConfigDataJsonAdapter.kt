package com.ixtenix.felis.core.config.dto

import F5.b_2

import Jp.z_2

import java.lang.reflect.Constructor

import ml.E_2
import ml.M_2
import ml.S_2
import ml.q_2
import ml.w_2

import nl.e_2

internal class OfferConfigDataJsonAdapter(
    moshi: M_2,
) : q_2<OfferConfigData>() {
    private val options: b_2 = b_2.b("iIs")

    private val iapIdsAdapter: q_2<List<String>?> =
        moshi.c(
            S_2.f(
                List::class.java,
                String::class.java,
            ),
            z_2.a,
            "iapIds",
        )

    /**
     * Filled by the first reflective lookup. Racing threads may both look it up and get an equal
     * constructor.
     */
    @Volatile
    private var cachedConstructor: Constructor<OfferConfigData>? = null

    override fun fromJson(reader: w_2): OfferConfigData {
        var iapIds: List<String>? = null
        // Bit 0 set means iapIds was not read and takes its default. -1 starts with every bit set.
        var mask0 = -1
        reader.h()
        while (reader.n()) {
            when (reader.P(options)) {
                -1 -> {
                    reader.R()
                    reader.V()
                }
                0 -> {
                    iapIds = iapIdsAdapter.fromJson(reader)
                    // Clears bit 0, so -1 becomes -2 once iIs is seen, even when its value is
                    // null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.l()
        // At -2 the plain constructor is enough. Otherwise Kotlin's default-argument constructor
        // receives the mask.
        return if (mask0 == -2) {
            OfferConfigData(
                iapIds,
            )
        } else {
            val localConstructor: Constructor<OfferConfigData> = cachedConstructor
                ?: OfferConfigData::class.java.getDeclaredConstructor(
                    List::class.java,
                    Integer.TYPE,
                    e_2.c,
                ).also { cachedConstructor = it }
            localConstructor.newInstance(
                iapIds,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: E_2,
        value_: OfferConfigData?,
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.h()
        writer.p("iIs")
        iapIdsAdapter.toJson(
            writer,
            value_.iapIds,
        )
        writer.m()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OfferConfigData)"
}
