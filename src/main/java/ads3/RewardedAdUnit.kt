package ads3

import ads2.IapOfferState
import ad.selection.AdUnitListener
import android.app.Activity

/** The rewarded ad unit as the mediation loads it. */
interface RewardedAdUnit {
    suspend fun load(activity: Activity): IapOfferState

    /** Loads and tells the listener when the unit's selection starts and when it has an ad. */
    suspend fun load(activity: Activity, listener: AdUnitListener)
}
