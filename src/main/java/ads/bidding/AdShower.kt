package ads.bidding

import ads.banner.CreativeApi
import android.app.Activity

/** A full-screen adapter (interstitial, rewarded): shows its loaded ad over the activity. */
interface AdShower {
    fun show(activity: Activity)

    /** The creative format the shown ad renders with, when the network says. */
    fun creativeApi(): CreativeApi? = null
}
