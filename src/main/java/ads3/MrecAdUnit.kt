package ads3

import ads2.IapOfferState
import android.app.Activity

/** The MREC ad unit as the mediation loads it. */
interface MrecAdUnit {
    suspend fun load(activity: Activity): IapOfferState
}
