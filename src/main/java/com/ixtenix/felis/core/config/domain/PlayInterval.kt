package com.ixtenix.felis.core.config.domain

/** An allowed play interval, start and end in epoch milliseconds. */
data class PlayInterval(val start: Long, val end: Long)
