/*
 * Builds a 35dp square image button with 5dp padding and places it in a vertical LinearLayout
 * anchored bottom-start, 10dp from the left and bottom edges of a parent FrameLayout. A
 * CounterBadgeView is created alongside it but is not added to the layout here. Clicks go to a
 * listener built from this panel and the activity. expanded starts false.
 */
package app.overlay

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.util.AdSizeUtils
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

class FloatingButtonPanel(val clickCallback: AdViewContract, context: Activity) {
    val badge = CounterBadgeView(context)
    var expanded: Boolean = false
    val button = AppCompatImageView(
        /* context = */ context,
        /* attrs = */ null,
    ).apply {
        // Converts dp to pixels by hand and rounds to the nearest pixel. At density 2.0, 35 * 2 +
        // 0.5 = 70.5 truncates to 70.
        val buttonSize = (35.0f * context.resources.displayMetrics.density + 0.5f).toInt()
        val buttonPadding = (5.0f * context.resources.displayMetrics.density + 0.5f).toInt()
        layoutParams = FrameLayout.LayoutParams(
            /* width = */ buttonSize,
            /* height = */ buttonSize,
        )
        setPadding(
            /* left = */ buttonPadding,
            /* top = */ buttonPadding,
            /* right = */ buttonPadding,
            /* bottom = */ buttonPadding,
        )
        setImageDrawable(
            ContextCompat.getDrawable(
                /* context = */ context,
                /* id = */ 2131231677,
            ),
        )
        setBackgroundDrawable(
            AppCompatResources.getDrawable(
                /* context = */ context,
                /* resId = */ 2131231671,
            ),
        )
        setOnClickListener(Hg.b_2(2, this@FloatingButtonPanel, context))
        // A fixed id rather than a generated one; another view with id 998 in the same hierarchy
        // would make lookups by that id ambiguous.
        id = 998
        visibility = View.VISIBLE
    }
    val layout = LinearLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            /* width = */ FrameLayout.LayoutParams.WRAP_CONTENT,
            /* height = */ FrameLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.START
            leftMargin = AdSizeUtils.dpToPx(10)
            bottomMargin = AdSizeUtils.dpToPx(10)
        }
        orientation = LinearLayout.VERTICAL
        addView(button)
    }

    companion object
}
