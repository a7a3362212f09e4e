package banners

import android.view.ViewGroup

object BannerAdLoader {
    /** Shows [banner]'s ad, if it has one, in [container]. */
    fun load(banner: BannerAdConfig, container: ViewGroup) {
        val view = banner.view ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        banner.container = container
    }
}
