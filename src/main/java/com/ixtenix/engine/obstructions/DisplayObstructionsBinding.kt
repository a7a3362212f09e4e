package com.ixtenix.engine.obstructions

/** The screen's cut-outs and system bars, as JSON. */
interface DisplayObstructionsBinding {
    fun getDisplayObstructionsInfo(): String
}
