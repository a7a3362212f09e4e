package com.ixtenix.inventory.navidad.o7.config

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * An enum that represents a type of the [AdAdapter].
 *
 * @property systemName A system name for the adapter type that is the same as in the configuration file.
 */
@JsonClass(generateAdapter = false)
@Keep
enum class AdAdapterType(
    val systemName: String,
) {
    /**
     * A normal banner.
     */
    BANNER("banner"),

    /**
     * A native banner.
     */
    NATIVE_BANNER("native-banner"),

    /**
     * A Gamewall.
     */
    GAMEWALL("gamewall"),

    /**
     * A Gamewall in a grid form.
     */
    GAMEWALL_GRID("gamewall-grid"),

    /**
     * A splash screen.
     */
    SPLASHSCREEN("splashscreen"),

    /**
     * An interstitial.
     */
    INTERSTITIAL("interstitial"),

    /**
     * An ad that is displayed full screen and provides in-app rewards.
     */
    REWARDED_INTERSTITIAL("rewarded-interstitial"),

    /**
     * A video ad.
     */
    VIDEO("video"),

    /**
     * An inline ad.
     */
    INLINE("inline"),

    /**
     * A billboard ad.
     */
    BILLBOARD("billboard"),

    /**
     * A native ad.
     */
    NATIVE("native"),

    /**
     * An inline rectangular ad.
     */
    MREC("mrec"),

    /**
     * An autonews interstitial.
     */
    AUTO_NEWS("autonews"),

    /**
     * A manual news interstitial.
     */
    MANUAL_NEWS("manualnews"),

    /**
     * A DreamBubble.
     */
    DREAM_BUBBLE("dreambubble"),

    /**
     * A non-rotating banner.
     */
    NON_ROLLING_BANNER("non-rolling-banner"),
    /**
     * The semicolon ends the entry list so the companion can follow. Keep every systemName
     * distinct ignoring case, because lookup returns the first match.
     */
    ;

    /**
     * fromString returns null for a null or unknown name rather than throwing. A case-insensitive
     * equals against null is false, so null matches no entry.
     */
    companion object {
        /**
         * Finds an [AdAdapterType] enum by its system name, ignoring case.
         *
         * @param systemName A system name of the config.
         * @return An [AdAdapterType] if one could be found.
         */
        fun fromString(systemName: String? = null): AdAdapterType? =
            entries.find { it.systemName.equals(systemName, true) }
    }
}
