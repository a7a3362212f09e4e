package com.ixtenix.felis.core.config.domain

/** Rewarded video settings: the refresh interval in milliseconds. */
data class Rewarded(val refreshInterval: Long)
