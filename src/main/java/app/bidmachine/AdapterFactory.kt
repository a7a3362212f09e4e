package app.bidmachine

import ads.bidding.BidderInfo

/**
 * The adapter factories of the networks that render a won header bid through their own SDK: the
 * network index picks the sdk id (0 BidMachine, 1 Bigo); the subclasses give the ad type, the
 * adapter type and create.
 */
abstract class AdapterFactory(private val network: Int = 0) : BidderInfo {
    override val sdkId: String
        get() = if (network == 1) "Bigo" else "BidMachine"

    override val implementationId: String
        get() = "HB_RENDERER"

    override fun isStaticIntegration(): Boolean = false
}
