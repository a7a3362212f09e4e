package ads3

import ads2.IapOfferState
import android.app.Activity

/** The auto news ad unit as the mediation loads it. */
interface AutoNewsAdUnit {
    suspend fun load(activity: Activity): IapOfferState
}
