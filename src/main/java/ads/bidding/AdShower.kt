package ads.bidding

import android.app.Activity

/** A full-screen adapter (interstitial, rewarded): shows its loaded ad over the activity. */
interface AdShower {
    fun show(activity: Activity)
}
