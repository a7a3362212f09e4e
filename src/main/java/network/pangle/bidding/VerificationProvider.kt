package network.pangle.bidding

import ads.banner.CreativeApi
import ads.bidding.BidderInfo

/**
 * The base of the Pangle header-bidding factories: the registry keys them under Pangle's
 * HB_RENDERER; the adapters they make render a won bid, with bidding on and no creative API codes.
 */
internal abstract class VerificationProvider : BidderInfo {
    override val sdkId: String = "Pangle"
    override val implementationId: String = "HB_RENDERER"
    protected val creativeApi = CreativeApi(sdkId, emptySet(), emptySet())
    protected val enabled = true

    override fun isStaticIntegration(): Boolean = false
}
