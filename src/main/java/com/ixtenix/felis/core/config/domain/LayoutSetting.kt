package com.ixtenix.felis.core.config.domain

/** A game wall layout unit: its type, the plans that may fill it and how many. */
data class LayoutSetting(val unitType: LayoutUnitType, val priorityPlan: List<PriorityPlan>, val count: Int?)
