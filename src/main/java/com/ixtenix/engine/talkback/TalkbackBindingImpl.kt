package com.ixtenix.engine.talkback

import android.content.Context
import android.view.accessibility.AccessibilityManager

/** A screen reader speaks when accessibility is on with touch exploration (TalkBack). */
class TalkbackBindingImpl(context: Context) : TalkbackBinding {
    private val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    override fun isTalkbackEnabled(): Boolean = manager.isEnabled && manager.isTouchExplorationEnabled
}
