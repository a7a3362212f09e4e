/*
 * Adapts a loaded DorlebexRewardedAd to MediationRewardedAd; showAd forwards to the wrapped ad's
 * show and does not use the context.
 */
package jalteria

import android.content.Context

import com.google.android.gms.ads.mediation.MediationRewardedAd

import net.dorlebex.ads.fullscreen.rewarded.DorlebexRewardedAd

internal class DorlebexRewardedAdWrapper(
    private val rewardedAd: DorlebexRewardedAd
) : MediationRewardedAd {

    override fun showAd(context: Context) {
        rewardedAd.show()
    }

}
