package ads3

import ads2.IapOfferState
import android.app.Activity

/** The game-wall grid ad unit as the mediation loads it. */
interface GameWallGridAdUnit {
    suspend fun load(activity: Activity): IapOfferState
}
