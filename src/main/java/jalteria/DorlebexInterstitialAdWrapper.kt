/*
 * Adapts a loaded DorlebexInterstitialAd to MediationInterstitialAd so mediation can show it; the
 * context passed to showAd is not used.
 */
package jalteria

import android.content.Context

import com.google.android.gms.ads.mediation.MediationInterstitialAd

import net.dorlebex.ads.fullscreen.interstial.DorlebexInterstitialAd

internal class DorlebexInterstitialAdWrapper(
    private val interstitialAd: DorlebexInterstitialAd
) : MediationInterstitialAd {

    override fun showAd(context: Context) {
        interstitialAd.show()
    }

}
