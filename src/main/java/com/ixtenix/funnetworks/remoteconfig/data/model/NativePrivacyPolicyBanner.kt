/*
 * Holds a privacy policy banner's id, title and url, each a required string mapped from a short
 * key.
 */
package com.ixtenix.funnetworks.remoteconfig.data.model

import org.codehaus.jackson.annotate.JsonProperty

data class NativePrivacyPolicyBanner(
        @JsonProperty("id")
        val id: String,
        @JsonProperty("t")
        val title: String,
        @JsonProperty("u")
        val url: String
)
