package com.google.android.gms.ads.internal.util

import android.view.WindowManager

/** Window attribute helpers. */
object a_2 {
    /** Lets the window draw into the display cut-out on the short edges. */
    fun w(attributes: WindowManager.LayoutParams) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}
