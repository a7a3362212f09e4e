package ads3

import ads2.IapOfferState
import android.app.Activity

/** The dream-bubble ad unit as the mediation loads it. */
interface AdUnitSwitchMap {
    suspend fun load(activity: Activity): IapOfferState
}
