package com.ixtenix.engine.changeableicon

import android.content.Context
import app.icon.api.ChangeableIcon

/** The engine's switch of the special-event icon, kept by the app's changeable icon. */
class ChangeableIconBindingImpl(private val context: Context, private val icon: ChangeableIcon) : ChangeableIconBinding {
    override fun setSpecialEventEnabled(enabled: Boolean) = icon.setSpecialEventEnabled(context, enabled)
}
