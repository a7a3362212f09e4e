package com.ixtenix.inventory.navidad.o7.config

import com.ixtenix.inventory.api.core.AdUnits
import com.squareup.moshi.JsonClass
import java.util.Collections
import java.util.MissingResourceException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

/**
 * The configuration data class of an ad unit.
 *
 * @param id The [AdUnits] raw value.
 * @param adSelectorConfigs A map of ad selector configs by the ad selector id.
 * @param displayStrategy The display strategy of the ad unit.
 * @param retryLoadInterval The interval for retrying ad loads.
 * @param disabledAdLabel Parameter to disable ad labels.
 * @param loadOnFirstSession If true ads will be loaded even on the first session.
 * @param enableFirstSelectionReload Whether a reload after the first selection is enabled.
 */
@JsonClass(generateAdapter = true)
data class AdUnitConfig(
    val adSelectorConfigs: Map<String, AdSelectorConfig> = Collections.emptyMap(),
    val displayStrategy: DisplayStrategy = DisplayStrategy(),
    val id: String = "",
    val retryLoadInterval: Duration? = 2.minutes,
    val disabledAdLabel: Boolean? = false,
    val loadOnFirstSession: Boolean? = false,
    val enableFirstSelectionReload: Boolean? = false,
) {
    /**
     * Get the ad unit as a [AdUnits] enum.
     *
     * @return An [AdUnits] enum item from this ad unit.
     */
    fun toAdUnits(): AdUnits {
        // An id that AdUnits.fromString does not recognise throws MissingResourceException instead
        // of returning null. Callers get an unchecked exception for any misconfigured id,
        // including the default one.
        return AdUnits.fromString(id)
            ?: throw MissingResourceException(
                "AdUnit with name $id could not be mapped to AdUnits enum item.",
                null,
                null,
            )
    }
}
