package ads.bidding

import ads.banner.BannerSize2
import android.app.Activity
import android.view.View

/** A banner adapter: after loading it hands its view to the banner container. */
interface BannerAdapter : AdLoader {
    fun getBannerSize(activity: Activity): BannerSize2

    fun show(): View?
}
