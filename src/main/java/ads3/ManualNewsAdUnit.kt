package ads3

import ads2.IapOfferState
import android.app.Activity

/** The manual news ad unit as the mediation loads it. */
interface ManualNewsAdUnit {
    suspend fun load(activity: Activity): IapOfferState
}
