/*
 * Turns SDK events for a placement into AdCallback calls, choosing a mapping by kind: the
 * interstitial adapter passes 0, the rewarded adapter passes 1, and any other value, such as the 2
 * from the banner constructor, uses the banner branch. Events are matched on the ordinal of u_2,
 * so the mapping depends on that enum's declaration order. Ordinal 0 calls onLoaded, 1 and 2 call
 * onLoadFailed with NO_FILL, 4 calls onShown, 5 reports a show failure, 6 calls onClicked and 8
 * calls onClosed; ordinal 3 and any unlisted ordinal are ignored.
 */
package superawesome.adapters

import ads.adapter.BannerCallback
import ads.bidding.AdCallback
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads.errors.AdEvent
import androidx.fragment.app.f0_2
import Tr.u_2
import tv.superawesome.sdk.publisher.SAInterface

class SaEventProxy(private val proxyCallback: AdCallback, private val kind: Int) : SAInterface {
    /**
     * Fixing kind 2 sends banner callbacks to the else branch, and that branch's cast relies on
     * this constructor's parameter type.
     */
    constructor(proxyCallback: BannerCallback) : this(proxyCallback, 2)

    // Events are dispatched by their ordinal; only the rewarded kind forwards ordinal 7
    override fun onEvent(placementId: Int, saEvent: u_2) {
        when (kind) {
            0 -> {
                when (saEvent.ordinal) {
                    0 -> proxyCallback.onLoaded()
                    1 -> proxyCallback.onLoadFailed(AdError2(AdErrorCode.NO_FILL, "No fill"))
                    // Ordinals 1 and 2 share NO_FILL and differ only in their message; for
                    // placement 42 this message reads "Superawesome failed to load ad from
                    // placement 42".
                    2 -> proxyCallback.onLoadFailed(AdError2(AdErrorCode.NO_FILL, "Superawesome failed to load ad from placement " + placementId))
                    4 -> proxyCallback.onShown()
                    // Show failures do not go to onLoadFailed; they are passed to f0_2.v with 4,
                    // the message and the callback.
                    5 -> f0_2.v(4, "Superawesome failed to show ad from placement $placementId", proxyCallback)
                    6 -> proxyCallback.onClicked()
                    8 -> proxyCallback.onClosed()
                    else -> Unit
                }
            }

            1 -> {
                when (saEvent.ordinal) {
                    0 -> proxyCallback.onLoaded()
                    1 -> proxyCallback.onLoadFailed(
                        AdError2(
                            AdErrorCode.NO_FILL,
                            "No fill"
                        )
                    )

                    2 -> proxyCallback.onLoadFailed(
                        AdError2(
                            AdErrorCode.NO_FILL,
                            "Superawesome failed to load ad from placement $placementId"
                        )
                    )

                    4 -> proxyCallback.onShown()
                    5 -> f0_2.v(4, "Superawesome failed to show ad from placement $placementId", proxyCallback)

                    6 -> proxyCallback.onClicked()
                    7 -> proxyCallback.onRewarded()
                    8 -> proxyCallback.onClosed()
                    else -> Unit
                }
            }

            else -> {
                // Requires a BannerCallback: using the primary constructor with a kind other than
                // 0 or 1 and another callback type throws ClassCastException here.
                val bannerCallback = proxyCallback as BannerCallback
                when (saEvent.ordinal) {
                    0 -> bannerCallback.onLoaded()
                    1 -> bannerCallback.onLoadFailed(
                        AdError2(
                            AdErrorCode.NO_FILL,
                            "No fill"
                        )
                    )

                    2 -> bannerCallback.onLoadFailed(
                        AdError2(
                            AdErrorCode.NO_FILL,
                            "Superawesome failed to load ad from placement $placementId"
                        )
                    )

                    4 -> bannerCallback.onShown()
                    5 -> f0_2.v(4, "Superawesome failed to show ad from placement $placementId", bannerCallback)

                    6 -> bannerCallback.onClicked()
                    8 -> bannerCallback.onClosed()
                    else -> Unit
                }
            }
        }
    }
}
