/*
 * Top-level remote configuration that Jackson maps from short JSON keys into nested section
 * objects. Every field is nullable and defaults to null, so Kotlin code can build it with any
 * subset of sections.
 */
package com.ixtenix.funnetworks.remoteconfig.data.model

import org.codehaus.jackson.annotate.JsonProperty

data class RemoteConfigData(
        @JsonProperty("sDL")
        val serviceDiscovery: ServiceDiscoveryConfigData? = null,
        @JsonProperty("pnp")
        val pushNotificationProviderUrl: String? = null,
        @JsonProperty("dI")
        val deviceInfo: DeviceInfoData? = null,
        @JsonProperty("uSD")
        val userSupport: UserSupportData? = null,
        @JsonProperty("nUB")
        val nativePrivacyPolicyBanner: NativePrivacyPolicyBanner? = null,

        @JsonProperty("updateUrl")
        val updateUrl: String? = null,
        @JsonProperty("updateTitle")
        val updateTitle: String? = null,
        @JsonProperty("updateAction")
        val updateAction: String? = null,
        @JsonProperty("updateIcon")
        val updateIcon: String? = null
)
