package com.ixtenix.felis.core.config.domain

/** The play-time limit and the allowed intervals of one date. */
data class GameTimeRule(val date: String, val limit: Int, val intervals: List<PlayInterval>)
