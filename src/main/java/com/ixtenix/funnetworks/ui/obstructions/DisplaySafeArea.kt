package com.ixtenix.funnetworks.ui.obstructions

/** The insets, in pixels, that keep content clear of the display's obstructions. */
data class DisplaySafeArea(val top: Int = 0, val bottom: Int = 0, val left: Int = 0, val right: Int = 0)
