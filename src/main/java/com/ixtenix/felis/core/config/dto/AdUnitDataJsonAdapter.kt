/*
 * Reads and writes AdUnitData as a JSON object with seven short keys. fromJson decodes each known
 * key with its own child adapter and skips unknown ones. i, rLIS and bR reject an explicit null at
 * once and are checked for absence after the object ends. Only oC, the one property with a
 * default, clears a bit in mask. The direct constructor is used when oC was present, and the
 * cached reflective default-argument constructor otherwise. toJson writes all seven keys in a
 * fixed order.
 */
package com.ixtenix.felis.core.config.dto

import com.ixtenix.felis.core.rtb.dto.ZalnoNorImpressionTypes
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdUnitDataJsonAdapter(moshi: Moshi) : JsonAdapter<AdUnitData>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "i",//id
        "rLIS",//retryLoadIntervalInSeconds
        "rIS",//refreshIntervalInSeconds
        "bR",//bidRequest
        "iTs",//impressionTypes
        "oC",//offerConfig
        "rC",//renderingControl
    )
    private val idAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "id"
    )
    /**
     * Int::class.java is the primitive int type, so Moshi's int adapter is used here, unlike the
     * boxed Integer adapter for rIS, which accepts null.
     */
    private val retryLoadIntervalInSecondsAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "retryLoadIntervalInSeconds"
    )
    private val refreshIntervalInSecondsAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "refreshIntervalInSeconds"
    )
    private val bidRequestAdapter: JsonAdapter<BidRequestData> = moshi.adapter(
        BidRequestData::class.java,
        emptySet(), "bidRequest"
    )
    private val impressionTypesAdapter: JsonAdapter<List<ZalnoNorImpressionTypes>?> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            ZalnoNorImpressionTypes::class.java
        ),
        emptySet(), "impressionTypes"
    )
    private val offerConfigAdapter: JsonAdapter<OfferConfigData?> = moshi.adapter(
        OfferConfigData::class.java,
        emptySet(), "offerConfig"
    )
    private val renderingControlAdapter: JsonAdapter<RenderingControlData?> = moshi.adapter(
        RenderingControlData::class.java,
        emptySet(), "renderingControl"
    )

    @Volatile
    private var constructorRef: Constructor<AdUnitData>? = null

    override fun fromJson(reader: JsonReader): AdUnitData {
        reader.beginObject()
        // A set bit means the property was not read and keeps its default value
        var mask = -1
        var id: String? = null
        var retryLoadIntervalInSeconds: Int? = null
        var refreshIntervalInSeconds: Int? = null
        var bidRequest: BidRequestData? = null
        var impressionTypes: List<ZalnoNorImpressionTypes>? = null
        var offerConfig: OfferConfigData? = null
        var renderingControl: RenderingControlData? = null
        // Example: {"i":"a","rLIS":5,"bR":{…}} with no oC leaves mask at -1, not -33. The
        // reflective constructor then gets mask -1 and fills oC from its default null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name, skip it.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null for a required key throws here; a missing key is caught later
                // by missingProperty.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "i", reader)

                1 -> {
                    retryLoadIntervalInSeconds =
                        retryLoadIntervalInSecondsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("retryLoadIntervalInSeconds", "rLIS", reader)
                }

                // rIS, iTs and rC treat null and absence alike. None of them touches mask because
                // their constructor parameters have no defaults.
                2 -> refreshIntervalInSeconds = refreshIntervalInSecondsAdapter.fromJson(reader)

                3 -> {
                    bidRequest = bidRequestAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("bidRequest", "bR", reader)
                }

                4 -> {
                    impressionTypes = impressionTypesAdapter.fromJson(reader)
                }

                5 -> {
                    offerConfig = offerConfigAdapter.fromJson(reader)
                    // Bit value 0x20 matches oC's sixth place among the constructor parameters; an
                    // explicit null here still counts as read.
                    mask = mask and 0x20.inv()
                }

                6 -> renderingControl = renderingControlAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // -33 is -1 with only bit value 0x20 cleared, so this path runs exactly when oC appeared,
        // and every property is passed directly.
        if (mask == -33) {
            return AdUnitData(
                id = id ?: throw Util.missingProperty("id", "i", reader),
                retryLoadIntervalInSeconds = retryLoadIntervalInSeconds
                    ?: throw Util.missingProperty("retryLoadIntervalInSeconds", "rLIS", reader),
                refreshIntervalInSeconds = refreshIntervalInSeconds,
                bidRequest = bidRequest ?: throw Util.missingProperty("bidRequest", "bR", reader),
                impressionTypes = impressionTypes,
                offerConfig = offerConfig,
                renderingControl = renderingControl
            )
        }
        // Seven property types in declaration order, then the int mask and the marker. rLIS is
        // primitive int because its property is a non-null Int, so newInstance unboxes the Integer
        // passed for it.
        val constructor = constructorRef ?: AdUnitData::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaObjectType,
            BidRequestData::class.java,
            List::class.java,
            OfferConfigData::class.java,
            RenderingControlData::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Each required property is checked on this path too, since the reflective call is taken
        // whenever oC is missing, whatever else is missing.
        return constructor.newInstance(
            id ?: throw Util.missingProperty("id", "i", reader),
            retryLoadIntervalInSeconds
                ?: throw Util.missingProperty("retryLoadIntervalInSeconds", "rLIS", reader),
            refreshIntervalInSeconds,
            bidRequest ?: throw Util.missingProperty("bidRequest", "bR", reader),
            impressionTypes,
            offerConfig,
            renderingControl,
            mask,
            null
        )
    }

    /**
     * Rejects a null AdUnitData, then writes every key in options order using the same child
     * adapters as fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: AdUnitData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("i")
        idAdapter.toJson(writer, value_.id)
        writer.name("rLIS")
        retryLoadIntervalInSecondsAdapter.toJson(writer, value_.retryLoadIntervalInSeconds)
        writer.name("rIS")
        refreshIntervalInSecondsAdapter.toJson(writer, value_.refreshIntervalInSeconds)
        writer.name("bR")
        bidRequestAdapter.toJson(writer, value_.bidRequest)
        writer.name("iTs")
        impressionTypesAdapter.toJson(writer, value_.impressionTypes)
        writer.name("oC")
        offerConfigAdapter.toJson(writer, value_.offerConfig)
        writer.name("rC")
        renderingControlAdapter.toJson(writer, value_.renderingControl)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("AdUnitData").append(')')
    }

}
