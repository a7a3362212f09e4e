package com.ixtenix.felis.ui.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Frame layout that will ignore rapidly consecutive taps on the screen.
 * When `preventTouchEvents` is set to `true` no touch events will be dispatched to child views.
 */
class TouchLimitFrameLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    companion object {
        /**
         * The minimum time between taps to be allowed to pass through.
         */
        private const val MINIMUM_TAP_TIMEOUT = 100
    }

    /**
     * This will be set to the latest [System.currentTimeMillis].
     */
    private var lastTouchTime = -1L

    /**
     * Prevents any touch events from being dispatched.
     */
    var preventTouchEvents = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = when {
        // Intercepting every event keeps all touches from reaching child views.
        preventTouchEvents -> true
        ev?.action == MotionEvent.ACTION_DOWN -> {
            // A negative time means no tap has been accepted yet, so the first down always passes.
            if (lastTouchTime < 0) {
                lastTouchTime = System.currentTimeMillis()
                super.onInterceptTouchEvent(ev)
            } else {
                when {
                    // A down within 100 ms of the last accepted tap is intercepted and leaves the
                    // time unchanged. Example: accepted at 1000, blocked at 1080, passes at 1101.
                    System.currentTimeMillis() - lastTouchTime <= MINIMUM_TAP_TIMEOUT -> true
                    else -> {
                        lastTouchTime = System.currentTimeMillis()
                        super.onInterceptTouchEvent(ev)
                    }
                }
            }
        }
        else -> super.onInterceptTouchEvent(ev)
    }
}
