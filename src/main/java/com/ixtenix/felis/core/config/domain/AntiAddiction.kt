package com.ixtenix.felis.core.config.domain

/** The anti-addiction rules: age groups and the play-time modes. */
data class AntiAddiction(val ageGroups: List<AgeGroupType>, val modes: List<AntiAddictionMode>)
