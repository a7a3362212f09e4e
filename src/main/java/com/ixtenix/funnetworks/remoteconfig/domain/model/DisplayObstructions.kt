package com.ixtenix.funnetworks.remoteconfig.domain.model

/** The display's obstructions in one orientation, and where they came from. */
data class DisplayObstructions(
    val orientation: DisplayObstructionOrientation,
    val obstructions: List<DisplayObstructionArea>,
    val isFromNativeApi: Boolean,
    val isOverride: Boolean,
)
