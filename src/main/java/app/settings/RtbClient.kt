package app.settings

import com.ixtenix.felis.core.rtb.util.LanviTecAdUnit
import response.RtbResult

/** The cross-promo ad server's RTB as the cross promotion asks it: a bid for one ad unit. */
interface RtbClient {
    suspend fun request(adUnit: LanviTecAdUnit): RtbResult
}
