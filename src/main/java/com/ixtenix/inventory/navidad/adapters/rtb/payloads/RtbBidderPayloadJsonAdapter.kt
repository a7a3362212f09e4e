/*
 * Converts RtbBidderPayload to and from a JSON object whose keys "n", "rPAAIs" and "iRC" hold
 * networkId, rendererIds and interstitialRenderingControlMap. Each property is read and written by
 * its own delegate adapter, which comes from the Moshi instance passed to the constructor. While
 * reading, fromJson records in a bit mask which keys appeared. The mask then picks either the
 * ordinary constructor or the default-arguments constructor, which is looked up by reflection when
 * first needed and kept in constructorRef.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.payloads

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

@Suppress("unused")
class RtbBidderPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<RtbBidderPayload>() {
    /**
     * The order of these keys fixes the indices that selectName returns: 0 for "n", 1 for "rPAAIs"
     * and 2 for "iRC", matching the branches in fromJson.
     */
    private val options = JsonReader.Options.of("n", "rPAAIs", "iRC")
    private val networkIdAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "networkId",
        )
    private val rendererIdsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "rendererIds",
        )
    private val interstitialRenderingControlMapAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Any::class.java,
            ),
            emptySet(),
            "interstitialRenderingControlMap",
        )

    override fun toString(): String =
        buildString {
            append("GeneratedJsonAdapter(").append("RtbBidderPayload").append(')')
        }

    override fun fromJson(reader: JsonReader): RtbBidderPayload {
        reader.beginObject()
        var networkId: String? = null
        var rendererIds: List<String>? = null
        var interstitialRenderingControlMap: Map<String, Any>? = null
        // Starts with every bit set, and reading a property clears its bit (1, 2 or 4). If all
        // three keys appear, the mask ends as 0xFFFFFFF8, which is -8. A payload with only "n"
        // ends as -2, so bits 2 and 4 stay set for the two absent properties.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(
                options,
            )) {
                -1 -> {
                    // Unknown keys are dropped together with their values; a repeated known key
                    // overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    networkId = networkIdAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    rendererIds = rendererIdsAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    interstitialRenderingControlMap = interstitialRenderingControlMapAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // All three properties were read: use the primary constructor
        return if (mask == 0xFFFFFFF8.toInt()) {
            RtbBidderPayload(
                networkId = networkId,
                rendererIds = rendererIds,
                interstitialRenderingControlMap = interstitialRenderingControlMap,
            )
        } else {
            // Some properties are missing: let the synthetic constructor apply their defaults
            val localConstructor = this.constructorRef
                ?: (RtbBidderPayload::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    Map::class.java,
                    Integer.TYPE,
                    DefaultConstructorMarker::class.java,
                ).also { this.constructorRef = it })
            // The bits still set in mask tell the constructor which arguments to replace with
            // defaults; the trailing null fills the marker parameter.
            localConstructor.newInstance(networkId, rendererIds, interstitialRenderingControlMap, mask, null)
        }
    }

    @Volatile
    private var constructorRef: Constructor<RtbBidderPayload>? = null

    override fun toJson(
        writer: JsonWriter,
        value: RtbBidderPayload?,
    ) {
        if (value == null) {
            // Writing a null payload is refused here; callers must wrap the adapter with
            // nullSafe() to allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each call writes all three keys, in the same order as the reader's options.
        writer.beginObject()
        writer.name("n")
        networkIdAdapter.toJson(writer, value.networkId)
        writer.name("rPAAIs")
        rendererIdsAdapter.toJson(writer, value.rendererIds)
        writer.name("iRC")
        interstitialRenderingControlMapAdapter.toJson(writer, value.interstitialRenderingControlMap)
        writer.endObject()
    }
}
