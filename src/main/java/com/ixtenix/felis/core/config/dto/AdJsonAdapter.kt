/*
 * Reads and writes Ad as a JSON object with five short keys, using a bitmask to track which
 * defaulted values were read. aC is required. An explicit null for it fails at once through
 * Util.unexpectedNull, and a missing key fails after the object ends through Util.missingProperty.
 * The other four values may be null or absent, and reading one clears its bit in mask, while aC
 * never touches the mask. The direct constructor runs when those four were all read; otherwise a
 * cached reflective default-argument constructor runs.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdJsonAdapter(moshi: Moshi) : JsonAdapter<Ad>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "sTAID",//soomlaTrackingAppId
        "aC",//adConfig
        "iRWT",//interstitialRestartWaterfallTimeoutSeconds
        "vRWT",//videoRewardedWaterfallTimeoutSeconds
        "sALWT"//skipAdLoadWaterfallTimeoutSeconds
    )
    private val soomlaTrackingAppIdAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "soomlaTrackingAppId")
    /**
     * Typed as non-null, but fromJson can still return null, which the aC branch turns into an
     * error.
     */
    private val adConfigAdapter: JsonAdapter<AdConfig> =
        moshi.adapter(AdConfig::class.java, emptySet(), "adConfig")
    /**
     * Shared by iRWT, vRWT and sALWT, each decoding as a nullable boxed Integer.
     */
    private val interstitialRestartWaterfallTimeoutSecondsAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "interstitialRestartWaterfallTimeoutSeconds"
    )

    /**
     * Holds the default-argument constructor, looked up on first need and reused across calls.
     */
    @Volatile
    private var constructorRef: Constructor<Ad>? = null

    override fun fromJson(reader: JsonReader): Ad? {
        reader.beginObject()
        // A set bit means the property was not read and keeps its default value
        var mask = -1
        var soomlaTrackingAppId: String? = null
        var adConfig: AdConfig? = null
        var interstitialRestartWaterfallTimeoutSeconds: Int? = null
        var videoRewardedWaterfallTimeoutSeconds: Int? = null
        var skipAdLoadWaterfallTimeoutSeconds: Int? = null
        // Example: {"aC":{},"iRWT":10} clears only bit value 4, so mask ends at -5. That is not
        // -30, so the reflective constructor receives -5.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name, skip it.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    soomlaTrackingAppId = soomlaTrackingAppIdAdapter.fromJson(
                        reader
                    )
                    mask = mask and 1.inv()
                }

                1 -> {
                    // No mask bit is cleared for aC, so its presence is tracked only by adConfig
                    // being non-null.
                    adConfig = adConfigAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "adConfig", "aC",
                        reader
                    )
                }

                2 -> {
                    interstitialRestartWaterfallTimeoutSeconds =
                        interstitialRestartWaterfallTimeoutSecondsAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    videoRewardedWaterfallTimeoutSeconds =
                        interstitialRestartWaterfallTimeoutSecondsAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    skipAdLoadWaterfallTimeoutSeconds =
                        interstitialRestartWaterfallTimeoutSecondsAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // -30 is -1 with bit values 1, 4, 8 and 16 cleared. Bit value 2 stays set because aC never
        // clears it, so this test matches exactly when sTAID, iRWT, vRWT and sALWT were all read.
        if (mask == -30) {
            // A missing aC fails here, since an explicit null would already have thrown inside the
            // loop.
            return Ad(
                soomlaTrackingAppId = soomlaTrackingAppId,
                adConfig = adConfig ?: throw Util.missingProperty(
                    "adConfig",
                    "aC",
                    reader
                ),
                interstitialRestartWaterfallTimeoutSeconds = interstitialRestartWaterfallTimeoutSeconds,
                videoRewardedWaterfallTimeoutSeconds = videoRewardedWaterfallTimeoutSeconds,
                skipAdLoadWaterfallTimeoutSeconds = skipAdLoadWaterfallTimeoutSeconds
            )
        }
        // Five property types, then the int mask and the marker, matching Kotlin's
        // default-argument constructor for Ad.
        val constructor = constructorRef ?: Ad::class.java.getDeclaredConstructor(
            String::class.java,
            AdConfig::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return constructor.newInstance(
            soomlaTrackingAppId,
            adConfig ?: throw Util.missingProperty("adConfig", "aC", reader),
            interstitialRestartWaterfallTimeoutSeconds,
            videoRewardedWaterfallTimeoutSeconds,
            skipAdLoadWaterfallTimeoutSeconds,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Ad?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all five keys in options order. aC goes through the adapter Moshi returns for
        // AdConfig, so the nested object uses that adapter's keys.
        writer.beginObject()
        writer.name("sTAID")
        soomlaTrackingAppIdAdapter.toJson(writer, value_.soomlaTrackingAppId)
        writer.name("aC")
        adConfigAdapter.toJson(writer, value_.adConfig)
        writer.name("iRWT")
        interstitialRestartWaterfallTimeoutSecondsAdapter.toJson(
            writer,
            value_.interstitialRestartWaterfallTimeoutSeconds
        )
        writer.name("vRWT")
        interstitialRestartWaterfallTimeoutSecondsAdapter.toJson(
            writer,
            value_.videoRewardedWaterfallTimeoutSeconds
        )
        writer.name("sALWT")
        interstitialRestartWaterfallTimeoutSecondsAdapter.toJson(
            writer,
            value_.skipAdLoadWaterfallTimeoutSeconds
        )
        writer.endObject()
    }

    override fun toString(): String = buildString(24) {
        append("GeneratedJsonAdapter(").append("Ad").append(')')
    }

}
