package com.ixtenix.inventory.navidad.o7.config

import com.squareup.moshi.JsonClass
import durations.ADAPTER_LOAD_TIMEOUT
import durations.BANNER_REFRESH_INTERVAL
import durations.BANNER_RELOAD_INTERVAL
import durations.SELECTOR_TIMEOUT
import durations.wholeSecondsInt
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * A data class that contains the configuration of an ad selector.
 *
 * @property adAdapterConfig A list of objects that contain info about the ad adapters used by this selector.
 * @property blockConfiguration An optional block configuration for the ad selector.
 * @property displayName Used to describe the configuration.
 * @property stopConditions The conditions that the ad selector uses to check when to stop ad selection.
 * @property selectorTimeout The max duration before a selector concludes.
 * @property adapterLoadTimeout The max duration before an adapter auto-times out.
 * @property bannerReloadInterval The interval for reloading a banner.
 * @property bannerRefreshInterval The interval for refreshing a banner.
 * @property maxIteration The maximum number of full iterations through the waterfall.
 * @property maxStorageSize The maximum number of stored ads.
 * @property waterfallPause The pause of the waterfall.
 * @property adapterExtendedLoadTimeout The extended adapter load timeout.
 */
@JsonClass(generateAdapter = true)
data class AdSelectorConfig(
    val adAdapterConfig: List<AdAdapterConfig> = emptyList(),
    val blockConfiguration: BlockConfiguration? = null,
    val displayName: String = "",
    val stopConditions: List<StopCondition> = emptyList(),
    val selectorTimeout: Duration? = 300.seconds,
    val adapterLoadTimeout: Duration? = 10.seconds,
    val bannerReloadInterval: Duration? = 15.seconds,
    val bannerRefreshInterval: Duration? = 20.seconds,
    @Transient val maxIteration: Int = 1,
    @Transient val maxStorageSize: Int = 1,
    @Transient val waterfallPause: Duration? = 0.seconds,
    @Transient val adapterExtendedLoadTimeout: Duration? = 0.seconds,
) {
    /**
     * The max duration before an adapter auto-times out in seconds.
     *
     * @return An int representing the timeout in seconds.
     */
    fun adapterLoadTimeoutSeconds(): Int {
        // A null here falls back to ADAPTER_LOAD_TIMEOUT. The 10-second constructor default
        // applies only when no value is passed, so the two can differ.
        return (adapterLoadTimeout ?: ADAPTER_LOAD_TIMEOUT).wholeSecondsInt()
    }

    /**
     * The interval for refreshing a banner in seconds.
     *
     * @return An int representing the refresh interval in seconds.
     */
    fun bannerRefreshIntervalSeconds(): Int {
        // A null value falls back to BANNER_REFRESH_INTERVAL rather than the 20-second constructor
        // default.
        return (bannerRefreshInterval ?: BANNER_REFRESH_INTERVAL).wholeSecondsInt()
    }

    /**
     * The interval for reloading a banner in seconds.
     *
     * @return An int representing the reload interval in seconds.
     */
    fun bannerReloadIntervalSeconds(): Int {
        // A null value falls back to BANNER_RELOAD_INTERVAL rather than the 15-second constructor
        // default.
        return (bannerReloadInterval ?: BANNER_RELOAD_INTERVAL).wholeSecondsInt()
    }

    /**
     * A list of config objects that contain info about the ad adapters,
     * but only including enabled ones.
     *
     * @return A list of adapter config objects that are enabled for ad selection.
     */
    fun enabledAdAdapterConfigs(): List<AdAdapterConfig> {
        // Configuration order is kept. If no adapter is enabled, the result is an empty list, not
        // an error.
        return adAdapterConfig.filter { it.enabled }
    }

    /**
     * The max duration before a selector concludes in seconds.
     *
     * @return An int representing the timeout in seconds.
     */
    fun selectorTimeoutSeconds(): Int {
        // A null value falls back to SELECTOR_TIMEOUT rather than the 300-second constructor
        // default.
        return (selectorTimeout ?: SELECTOR_TIMEOUT).wholeSecondsInt()
    }
}
