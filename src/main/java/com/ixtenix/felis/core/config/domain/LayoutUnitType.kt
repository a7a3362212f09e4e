package com.ixtenix.felis.core.config.domain

/** The kinds of game wall layout units. */
enum class LayoutUnitType { OFFER, VIDEO, NATIVE_AD }
