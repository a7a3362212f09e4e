package com.ixtenix.felis.core.config.domain

/** Play-time limits for the ages between minAge and maxAge. */
data class AntiAddictionMode(
    val name: String,
    val minAge: Int,
    val maxAge: Int,
    val limit: Int,
    val rules: List<GameTimeRule>,
)
