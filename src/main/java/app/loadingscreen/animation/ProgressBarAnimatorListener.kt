package app.loadingscreen.animation

import android.animation.Animator

import com.ixtenix.felis.loadingscreen.core.ui.ProgressBarView

/**
 * [ProgressBarAnimatorListener] is a custom implementation of [Animator.AnimatorListener] that clears the progress
 * bar's animator reference when the progress animation ends.
 */
class ProgressBarAnimatorListener(private val progressBar: ProgressBarView) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) = Unit

    /**
     * Only a finished animation clears the bar's animator reference; start, cancel and repeat
     * leave it as it is.
     */
    override fun onAnimationEnd(animation: Animator) {
        progressBar.animator = null
    }

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit
}
