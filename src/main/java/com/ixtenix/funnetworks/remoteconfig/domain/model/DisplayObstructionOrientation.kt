package com.ixtenix.funnetworks.remoteconfig.domain.model

/** The device's orientation that display obstructions are given in. */
enum class DisplayObstructionOrientation {
    Portrait,
    PortraitUpsideDown,
    LandscapeLeft,
    LandscapeRight;

    fun isPortrait(): Boolean = this == Portrait || this == PortraitUpsideDown
}
