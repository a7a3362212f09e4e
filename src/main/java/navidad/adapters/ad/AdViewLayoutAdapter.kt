package navidad.adapters.ad

import adapters.AdAdapterBase
import android.app.Activity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import display.AdLayoutConfig

class AdViewLayoutAdapter(activity: Activity) : AdLayoutConfig<AdAdapterBase>(activity) {
    // -1 fills the container in both directions.
    override fun getAdSize(): D1.b_2<Int, Int> = D1.b_2(-1, -1)

    /**
     * The label size is zero in both directions, which matches configureAdLabel adding no label.
     */
    override fun getAdLabelSize(): D1.b_2<Int, Int> = D1.b_2(0, 0)

    override fun configureAd(adAdapter: AdAdapterBase, internalAdView: RelativeLayout) {
        // nothing to configure
    }

    override fun configureAdLabel(adAdapter: AdAdapterBase, internalAdView: FrameLayout) {
        // no ad label is shown
    }
}
