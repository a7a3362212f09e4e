/*
 * Data classes that Moshi's generated adapters read an OpenRTB-style bid response into, nested as
 * response, seat bids, bids, bid extension and prebid details. JSON keys map to the fields through
 * @Json names, and any absent key takes the constructor default: an empty string or list, zero,
 * null, or a fresh nested instance. The response's own ext field is kept as an untyped map, so the
 * typed Ext shape stands apart from it. Each Bid keeps its raw markup private and exposes it only
 * through the decoding accessor.
 */
package com.ixtenix.felis.core.rtb.dto

import adformat.PrebidType
import app.predicate.TaskDispatcher
import codec.Base64Codec
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import timing.DurationHelper
import timing.TimeSpanUnit
import timing.Timeout

/**
 * Top-level response. The cur, id and seatbid keys fall back to an empty string or empty list
 * rather than null, so callers can iterate seatBid without a null check.
 */
@JsonClass(generateAdapter = true)
public data class RtbResponseBodyData(
    @Json(name = "cur")
    val cur: String = "",
    @Json(name = "ext")
    val ext: Map<String, Any?>? = null,
    @Json(name = "id")
    val id: String = "",
    @Json(name = "bidid")
    val bidId: String? = null,
    @Json(name = "seatbid")
    val seatBid: List<SeatBid> = emptyList(),
) {

    /**
     * Typed form of a response extension. Its prebid field reuses the per-bid Prebid type, and
     * tMaxRequest reads as 0 when tmaxrequest is missing.
     */
    @JsonClass(generateAdapter = true)
    public data class Ext(
        @Json(name = "debug")
        val debug: Debug? = null,
        @Json(name = "errors")
        val errors: Map<String, Any?>? = null,
        @Json(name = "prebid")
        val prebid: SeatBid.Bid.Ext.Prebid? = null,
        @Json(name = "responsetimemillis")
        val responseTimeMillis: Map<String, Int>? = null,
        @Json(name = "tmaxrequest")
        val tMaxRequest: Int = 0,
    ) {

        /**
         * Debug section of the extension. The HTTP calls stay an untyped map, and only the
         * resolved request has a typed shape.
         */
        @JsonClass(generateAdapter = true)
        public data class Debug(
            @Json(name = "httpcalls")
            val httpCalls: Map<String, Any?>? = null,
            @Json(name = "resolvedrequest")
            val resolvedRequest: ResolvedRequest? = null,
        ) {

            /**
             * Echo of the request as it was resolved. Most objects stay as raw maps, while imp and
             * user use ImpressionData and UserData, and at, test and tMax read as 0 when absent.
             */
            @JsonClass(generateAdapter = true)
            public data class ResolvedRequest(
                @Json(name = "app")
                val app: Map<String, Any?>? = null,
                @Json(name = "at")
                val at: Int = 0,
                @Json(name = "device")
                val device: Map<String, Any?>? = null,
                @Json(name = "id")
                val id: String = "",
                @Json(name = "imp")
                val imp: List<ImpressionData> = emptyList(),
                @Json(name = "regs")
                val regs: Map<String, Any?>? = null,
                @Json(name = "source")
                val source: Map<String, Any?>? = null,
                @Json(name = "test")
                val test: Int = 0,
                @Json(name = "tmax")
                val tMax: Int = 0,
                @Json(name = "user")
                val user: UserData? = null,
            )
        }
    }

    /**
     * One seat's bids. The seat key defaults to an empty string and bid to an empty list.
     */
    @JsonClass(generateAdapter = true)
    public data class SeatBid(
        @Json(name = "bid")
        val bid: List<Bid> = emptyList(),
        @Json(name = "seat")
        val seat: String = "",
    ) {

        /**
         * A single bid. Its impId ties it to an impression id, and price reads as 0.0 when absent.
         * Unlike the snake-case keys elsewhere, priceSlot is read from the camel-case key
         * priceSlot.
         */
        @JsonClass(generateAdapter = true)
        public data class Bid(
            @Json(name = "adm")
            private val adm: String? = null,
            @Json(name = "adomain")
            val aDomain: List<String> = emptyList(),
            @Json(name = "crid")
            val crId: String? = null,
            @Json(name = "cid")
            val cId: String? = null,
            @Json(name = "exp")
            val expDuration: Int? = null,
            @Json(name = "ext")
            val ext: Ext? = null,
            @Json(name = "h")
            val height: Int = 0,
            @Json(name = "id")
            val id: String = "",
            @Json(name = "impid")
            val impId: String = "",
            @Json(name = "iurl")
            val iUrl: String? = null,
            @Json(name = "nurl")
            val nUrl: String? = null,
            @Json(name = "price")
            val price: Double = 0.0,
            @Json(name = "priceSlot")
            val priceSlot: String? = null,
            @Json(name = "w")
            val width: Int = 0,
            @Json(name = "api")
            val api: Int = 0,
        ) {

            /**
             * Because this is a data class init block, it runs on every construction, including
             * each adapter decode and each copy() call.
             */
            init {
                lazy(TaskDispatcher(this, 11))
                if (expDuration != null) {
                    System.currentTimeMillis()
                    Timeout.inMillis(DurationHelper.durationOf(1, TimeSpanUnit.SECONDS))
                }
            }

            // Base64-decoded ad markup, or the raw markup when it cannot be decoded.
            public val decodeAdMarkup: String?
                get() = adm?.let {
                    // Any failure in decoding or in building the string is caught here, so the
                    // getter never throws; it falls back to the raw adm through the elvis
                    // operator.
                    runCatching {
                        val bytes = Base64Codec.standard.decode(it)
                        // Java's String constructor swaps malformed UTF-8 sequences for
                        // replacement characters rather than failing, so decoded bytes that are
                        // not valid UTF-8 still yield a string.
                        String(bytes, Charsets.UTF_8)
                    }.getOrNull() ?: it
                }

            /**
             * Bid extension. origBidCPM stays null when absent, while origBidCur defaults to an
             * empty string, and renderingControl is read from the short key rC.
             */
            @JsonClass(generateAdapter = true)
            public data class Ext(
                @Json(name = "bidid")
                val bidId: String? = null,
                @Json(name = "bidtype")
                val bidType: Int = 0,
                @Json(name = "dspid")
                val dspId: Int = 0,
                @Json(name = "origbidcpm")
                val origBidCPM: Double? = null,
                @Json(name = "origbidcur")
                val origBidCur: String = "",
                @Json(name = "prebid")
                val prebid: Prebid? = null,
                @Json(name = "rC")
                val renderingControl: Map<String, Any?>? = null,
            ) {

                /**
                 * Prebid details of a bid. The cache, meta and video fields are never null,
                 * because a missing key yields a default instance, and a missing type becomes
                 * PrebidType.MRAID.
                 */
                @JsonClass(generateAdapter = true)
                public data class Prebid(
                    @Json(name = "cache")
                    val cache: Cache = Cache(),
                    @Json(name = "impressions")
                    val impressions: List<String>? = null,
                    @Json(name = "meta")
                    val meta: Meta = Meta(),
                    @Json(name = "targeting")
                    val targeting: Map<String, Any?>? = null,
                    @Json(name = "type")
                    val type: PrebidType = PrebidType.MRAID,
                    @Json(name = "video")
                    val video: Video = Video(),
                    @Json(name = "client_load_trackers")
                    val notificationUrls: List<String>? = null,
                    @Json(name = "aD")
                    val auctionData: String? = null,
                ) {

                    /**
                     * Where the bid was cached. All three keys are optional and read as null when
                     * absent.
                     */
                    @JsonClass(generateAdapter = true)
                    public data class Cache(
                        @Json(name = "bids")
                        val bids: Bids? = null,
                        @Json(name = "key")
                        val key: String? = null,
                        @Json(name = "url")
                        val url: String? = null,
                    ) {

                        /**
                         * Cache id and URL of the cached bid, each null when not sent.
                         */
                        @JsonClass(generateAdapter = true)
                        public data class Bids(
                            @Json(name = "cacheId")
                            val cacheId: String? = null,
                            @Json(name = "url")
                            val url: String? = null,
                        )
                    }

                    /**
                     * adapterCode reads as an empty string when the adaptercode key is absent.
                     */
                    @JsonClass(generateAdapter = true)
                    public data class Meta(
                        @Json(name = "adaptercode")
                        val adapterCode: String = "",
                    )

                    /**
                     * duration reads as 0 when absent, and primaryCategory comes from the
                     * primary_category key.
                     */
                    @JsonClass(generateAdapter = true)
                    public data class Video(
                        @Json(name = "duration")
                        val duration: Int = 0,
                        @Json(name = "primary_category")
                        val primaryCategory: String? = null,
                    )
                }
            }
        }
    }
}
