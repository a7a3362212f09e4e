package com.ixtenix.felis.core.config.domain

/** The ad settings of the remote config. */
data class Ads(
    val provider: String?,
    val interstitial: Interstitial,
    val rewarded: Rewarded,
    val splash: Splash,
)
