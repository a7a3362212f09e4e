/*
 * Forwards Google full-screen content events (dismiss, failure to show, impression, click) to the
 * app's callbacks, choosing the target by the provider number. For providers 3 and 7 the weak
 * referent is cast to MediationInterstitial or GameWallAd and the event goes to that object's
 * listener; for every other value, including any outside 0 to 8, it is cast to AdCallback. If the
 * referent has been collected, or an owner's listener is null, the event is dropped without error,
 * while a referent of the wrong type makes the cast throw. Two branches differ from the rest:
 * impressions for 0 and 1 also send onShown, and show failures for 5 and 6 skip the error mapper.
 */
package ad.factories

import admob.errors.AdErrorMapper
import ads.bidding.AdCallback
import ads.errors.AdEvent
import adapter.adx.GameWallAd
import app.ads.mediation2.MediationInterstitial
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import java.lang.ref.WeakReference

// provider 3 and 7 hold the ad owner instead of the callback itself
class FullScreenCallback(
    private val provider: Int,
    private val callback: WeakReference<Any>
) : FullScreenContentCallback()  {

    /**
     * Every provider except 3 and 7 calls onDismissed directly on the AdCallback.
     */
    override fun onAdDismissedFullScreenContent() {
        when (provider) {
            0 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onDismissed()
            }
            1 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onDismissed()
            }
            2 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onDismissed()
            }
            // Reaches the owner's listener, so a MediationInterstitial with no listener set
            // receives nothing.
            3 -> {
                (callback.get() as MediationInterstitial?)?.listener?.onDismissed()
            }
            4 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onDismissed()
            }
            5 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onDismissed()
            }
            6 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onDismissed()
            }
            7 -> {
                (callback.get() as GameWallAd?)?.listener?.onDismissed()
            }
            8 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onDismissed()
            }
            else -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onDismissed()
            }
        }
    }

    /**
     * Most branches translate the SDK error with AdErrorMapper.toAdError before reporting it.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when (provider) {
            0 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onShowError(AdErrorMapper.toAdError(adError))
            }
            1 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onShowError(AdErrorMapper.toAdError(adError))
            }
            2 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onShowError(AdErrorMapper.toAdError(adError))
            }
            3 -> {
                (callback.get() as MediationInterstitial?)?.listener?.onShowError(AdErrorMapper.toAdError(adError))
            }
            4 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onShowError(AdErrorMapper.toAdError(adError))
            }
            // Providers 5 and 6 bypass the mapper and send AdEvent code 4 with the SDK's raw
            // message, so callers see that code whatever the SDK error was.
            5 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onShowError(AdEvent(4, adError.message))
            }
            6 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onShowError(AdEvent(4, adError.message))
            }
            7 -> {
                (callback.get() as GameWallAd?)?.listener?.onShowError(AdErrorMapper.toAdError(adError))
            }
            8 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onShowError(AdErrorMapper.toAdError(adError))
            }
            else -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onShowError(AdErrorMapper.toAdError(adError))
            }
        }
    }

    /**
     * Only providers 0 and 1 get onShown here, and it is sent before onImpression; other providers
     * get only onImpression from this callback.
     */
    override fun onAdImpression() {
        when (provider) {
            0 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onShown()
                adCall?.onImpression()
            }
            1 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onShown()
                adCall?.onImpression()
            }
            // From provider 2 on, no onShown is sent on impression.
            2 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onImpression()
            }
            3 -> {
                (callback.get() as MediationInterstitial?)?.listener?.onImpression()
            }
            4 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onImpression()
            }
            5 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onImpression()
            }
            6 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onImpression()
            }
            // GameWallAd events follow the same owner-listener path as provider 3.
            7 -> {
                (callback.get() as GameWallAd?)?.listener?.onImpression()
            }
            8 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onImpression()
            }
            else -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onImpression()
            }
        }
    }

    /**
     * Clicks go to onClicked for every provider; only 3 and 7 route through the owner's listener.
     */
    override fun onAdClicked() {
        when (provider) {
            0 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onClicked()
            }
            1 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onClicked()
            }
            2 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onClicked()
            }
            3 -> {
                (callback.get() as MediationInterstitial?)?.listener?.onClicked()
            }
            4 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onClicked()
            }
            5 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onClicked()
            }
            6 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onClicked()
            }
            7 -> {
                (callback.get() as GameWallAd?)?.listener?.onClicked()
            }
            8 -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onClicked()
            }
            else -> {
                val adCall = callback.get() as AdCallback?
                adCall?.onClicked()
            }
        }
    }
}
