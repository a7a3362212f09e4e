/*
 * Maps OfferConfigData to a JSON object with the single key iIs. fromJson records in a bit mask
 * whether that key was seen, then uses the plain constructor when it was, or else Kotlin's
 * defaults constructor, which it finds by reflection and caches in cachedConstructor.
 */
package com.ixtenix.felis.core.config.dto

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

import com.squareup.moshi.internal.Util

internal class OfferConfigDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OfferConfigData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("iIs")

    private val iapIdsAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "iapIds",
        )

    /**
     * Volatile makes a constructor stored by one thread visible to the others, and concurrent
     * first calls may each look it up, so any one of them ends up stored.
     */
    @Volatile
    private var cachedConstructor: Constructor<OfferConfigData>? = null

    override fun fromJson(reader: JsonReader): OfferConfigData {
        var iapIds: List<String>? = null
        // A set bit marks a parameter to take its default value. Starting at -1 sets every bit,
        // and seeing iIs clears bit 0, so -1 and 0xfffffffe gives -2.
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
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        return if (mask0 == -2) {
            OfferConfigData(
                iapIds,
            )
        } else {
            // This path runs only when iIs was absent. The defaults constructor takes the list,
            // the mask and a marker passed as null, and with bit 0 still set it applies the
            // default null for iapIds.
            val localConstructor: Constructor<OfferConfigData> = cachedConstructor
                ?: OfferConfigData::class.java.getDeclaredConstructor(
                    List::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { cachedConstructor = it }
            localConstructor.newInstance(
                iapIds,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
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
