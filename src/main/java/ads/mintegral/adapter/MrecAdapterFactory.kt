/*
 * Registers MREC ads for Mintegral: type MREC, key "mrec", and create wraps only the placement map
 * in a MobvistaMrecAdapter.
 */
package ads.mintegral.adapter

import ads.AdType
import ads.bidding.Ad
import ads.facebook.NetworkInfo2

class MrecAdapterFactory : NetworkInfo2(8) {

    override val adType: AdType = AdType.MREC

    override val adapterType: String = "mrec"

    override fun create(placements: Map<String, String>, payload: Map<String, String>, enabled: Boolean): Ad {
        return MobvistaMrecAdapter(placements)
    }
}
