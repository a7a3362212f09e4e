package com.ixtenix.felis.core.config.domain

/** When interstitials may show, in milliseconds, and between which scenes. */
data class Interstitial(
    val refreshInterval: Long,
    val interval: Long,
    val minDelay: Long,
    val maxDelay: Long,
    val minStartDelay: Long,
    val maxStartDelay: Long,
    val count: Int,
    val transitions: List<Transition>,
)
