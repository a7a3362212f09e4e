/*
 * Builds a square badge anchored to the bottom-end corner of its parent FrameLayout. It shows a
 * single-line white monospace number that auto-sizes between 4sp and 22sp. Its scope, size and
 * margin come lazily from DefaultProvider types 0, 1 and 2, which resolve to the app services
 * scope, 35dp in pixels and 10dp in pixels. setText launches the text change on the main
 * dispatcher through that scope, so the view is only touched on the main thread whatever thread
 * calls it.
 */
package app.overlay

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView

class CounterBadgeView(
    context: Activity,
) : FrameLayout(context) {
    /**
     * Resolved on the first setText, so AppServices must have an instance by then or the
     * provider's !! throws.
     */
    private val scope: CoroutineScope by lazy { DefaultProvider(0)() as CoroutineScope }
    val size: Int by lazy { (DefaultProvider(1)() as Number).toInt() }
    val margin: Int by lazy { (DefaultProvider(2)() as Number).toInt() }
    val textView: AppCompatTextView

    /**
     * Reading size and margin here runs their lazy providers during construction, not on first
     * use.
     */
    init {
        layoutParams = FrameLayout.LayoutParams(
            /* width = */ size,
            /* height = */ size,
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.END
            rightMargin = margin
            bottomMargin = margin
        }
        background = AppCompatResources.getDrawable(
            /* context = */ context,
            /* resId = */ 2131231671,
        )
        visibility = View.VISIBLE

        textView = AppCompatTextView(
            /* context = */ context,
            /* attrs = */ null,
        ).apply {
            maxLines = 1
            gravity = Gravity.CENTER
            layoutParams = FrameLayout.LayoutParams(
                /* width = */ FrameLayout.LayoutParams.MATCH_PARENT,
                /* height = */ FrameLayout.LayoutParams.MATCH_PARENT,
            ).apply {
                gravity = Gravity.CENTER
            }
            // Placeholder two-digit text shown until the first setText completes.
            text = "00"
            setTextColor(Color.WHITE)
            typeface = Typeface.MONOSPACE
            setAutoSizeTextTypeUniformWithConfiguration(
                /* autoSizeMinTextSize = */ 4,
                /* autoSizeMaxTextSize = */ 22,
                /* autoSizeStepGranularity = */ 1,
                /* unit = */ TypedValue.COMPLEX_UNIT_SP,
            )
        }
        this.addView(
            /* child = */ textView,
        )
    }

    fun setText(
        count: Int,
    ) {
        scope.launch(Dispatchers.Main) {
            textView.text = count.toString()
        }
    }
}
