package banner

import ads.banner.controller.BannerArrowPosition
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** Lays the shown banner out in its container, against the screen edge the banner is on. */
class BannerContainerDecorator {
    var container: ViewGroup? = null
    var arrowPosition = BannerArrowPosition.TOP
    var bannerView: View? = null

    fun updateLayout() {
        val container = container ?: return
        val view = bannerView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        val edge = if (arrowPosition == BannerArrowPosition.BOTTOM) Gravity.TOP else Gravity.BOTTOM
        // A view that carries its own size (the network's ad size) keeps it; others wrap their content.
        val own = view.layoutParams
        container.addView(view, FrameLayout.LayoutParams(own?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT, own?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or edge))
    }
}
