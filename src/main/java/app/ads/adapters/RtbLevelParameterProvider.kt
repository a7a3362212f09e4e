/*
 * Passes fixed values to RtbConfig and reports as supported only the build's APIs whose level is
 * 10 or lower.
 */
package app.ads.adapters

import ads.banner.SdkBuildConfig
import ads3.AppServices
import zalnonor.RtbConfig

/**
 * Parameter provider for RTB level ad adapter.
 */

internal class RtbLevelParameterProvider(
    appServices: AppServices,
    experimentGroup: Boolean,
) : RtbConfig(
    appServices,
    "Outfit7",
    experimentGroup,
    null,
    0.0,
    null,
) {
    /**
     * Computed once per instance, in the same order as supportedApis, and getSupportedApis returns
     * this same array on every call.
     */
    private val levels =
        SdkBuildConfig.supportedApis
            .filter { it.level <= 10 }
            .map { it.level }
            .toIntArray()

    override fun getSupportedApis(): IntArray = levels
}
