package com.ixtenix.engine.changeableicon

/** Switches the launcher icon between the normal and the special-event one. */
interface ChangeableIconBinding {
    fun setSpecialEventEnabled(enabled: Boolean)
}
