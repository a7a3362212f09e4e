package com.ixtenix.funnetworks.remoteconfig.domain.model

import android.graphics.Rect

/** One obstructed area of the display (a cutout), in pixels. */
data class DisplayObstructionArea(val rect: Rect, val isTransparent: Boolean)
