package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonReader.Options as b_2

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter as E_2
import com.squareup.moshi.Moshi as M_2
import com.squareup.moshi.Types as S_2
import com.squareup.moshi.JsonAdapter as q_2
import com.squareup.moshi.JsonReader as w_2

import com.squareup.moshi.internal.Util as e_2

internal class OfferConfigDataJsonAdapter(
    moshi: M_2,
) : q_2<OfferConfigData>() {
    private val options: b_2 = b_2.of("iIs")

    private val iapIdsAdapter: q_2<List<String>?> =
        moshi.adapter(
            S_2.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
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
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    iapIds = iapIdsAdapter.fromJson(reader)
                    // Clears bit 0, so -1 becomes -2 once iIs is seen, even when its value is
                    // null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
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
                    e_2.DEFAULT_CONSTRUCTOR_MARKER,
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
        writer.beginObject()
        writer.name("iIs")
        iapIdsAdapter.toJson(
            writer,
            value_.iapIds,
        )
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OfferConfigData)"
}
