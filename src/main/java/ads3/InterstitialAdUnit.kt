package ads3

import ads2.IapOfferState
import android.app.Activity

/** The default interstitial ad unit as the mediation loads it. */
interface InterstitialAdUnit {
    suspend fun load(activity: Activity): IapOfferState
}
