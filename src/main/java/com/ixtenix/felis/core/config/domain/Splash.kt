package com.ixtenix.felis.core.config.domain

/** Splash ad settings: the refresh interval in milliseconds, when the config gives one. */
data class Splash(val refreshInterval: Long?)
