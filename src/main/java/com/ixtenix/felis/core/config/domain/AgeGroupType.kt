package com.ixtenix.felis.core.config.domain

/** An age group of the anti-addiction rules. */
data class AgeGroupType(val name: String, val minAge: Int, val maxAge: Int)
