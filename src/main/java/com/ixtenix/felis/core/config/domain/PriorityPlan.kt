package com.ixtenix.felis.core.config.domain

/** What may fill a game wall layout unit. */
enum class PriorityPlan { OFFER, VIDEO, NATIVE_AD }
