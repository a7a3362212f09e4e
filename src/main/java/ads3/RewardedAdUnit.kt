package ads3

import ads2.IapOfferState
import android.app.Activity

/** The rewarded ad unit as the mediation loads it. */
interface RewardedAdUnit {
    suspend fun load(activity: Activity): IapOfferState
}
