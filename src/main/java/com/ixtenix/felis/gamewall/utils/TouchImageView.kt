/*
 * Tints the image with gw_blue while the view is pressed and resets the color filter with 0 in
 * every other state, recomputing this on each drawable state change.
 */
package com.ixtenix.felis.gamewall.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ixtenix.felis.gamewall.R

class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        val state = drawableState
        if (state.contains(android.R.attr.state_pressed)) {
            setColorFilter(resources.getColor(R.color.gw_blue))
        } else {
            setColorFilter(0)
        }
    }
}
