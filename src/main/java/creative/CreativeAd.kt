/*
 * Wraps an ad record as a creative ad; only the one-argument constructor copies the display event
 * list into trackingEvents.
 */
package creative

import Kn.BaseAd
import com.explorestack.protobuf.dalsanex.Ad
import io.bidmachine.x0_2
import java.util.concurrent.ConcurrentHashMap

open class CreativeAd : BaseAd {
    constructor(ad: Ad) : super(ad) {
        x0_2.P(trackingEvents, ad.display.eventList)
    }

    // Does not register the display tracking events.
    constructor(ad: Ad, variant: Int) : super(ad)

    override fun hasCreativeAdm(): Boolean {
       (params() as ConcurrentHashMap<Any, Any>)["creativeAdm"].let {
           // A missing key gives null, which fails the CharSequence check and returns false.
           return it is CharSequence && it.isNotEmpty()
       }
    }
}
