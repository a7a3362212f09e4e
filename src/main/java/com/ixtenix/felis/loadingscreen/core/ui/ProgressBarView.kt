package com.ixtenix.felis.loadingscreen.core.ui

import android.animation.Animator
import android.content.Context
import android.view.View

/**
 * A progress bar with the animator of its running progress animation, which
 * ProgressBarAnimatorListener clears when it ends.
 */
class ProgressBarView(context: Context) : View(context) {
    var animator: Animator? = null
}
