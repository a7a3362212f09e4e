package app.selsanix

import ads2.AdUnitListener
import com.ixtenix.inventory.api.core.AdUnits

/** Runs [onClosed] when a news unit's ad has closed or could not show ([kind] 0 manual, 1 auto news). */
class NewsAdCallback(private val onClosed: () -> Unit, val kind: Int) : AdUnitListener {
    override fun onAdClicked(adUnit: AdUnits?) {}

    override fun onAdClosed(adUnit: AdUnits?, placement: String?, completed: Boolean) = onClosed()

    override fun onAdError(adUnit: AdUnits?, errorCode: String?, errorMessage: String?) = onClosed()

    override fun onAdFailedToShow(adUnit: AdUnits?, errorMessage: String?) = onClosed()

    override fun onAdLoaded(adUnit: AdUnits?, placement: String?) {}

    override fun onAdReward(adUnit: AdUnits?, placement: String?, rewardData: Map<*, *>?) {}
}
