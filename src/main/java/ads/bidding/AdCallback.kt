package ads.bidding

import ads.errors.AdError2

/**
 * What an adapter reports to the mediation while it loads and shows one ad. The mediation hands
 * one in with AdLoader.loadAd; the adapter calls it from any thread.
 */
interface AdCallback {
    fun onLoaded()

    fun onLoadFailed(error: AdError2)

    /** A request the adapter refuses before it reaches the network; ends the load like onLoadFailed. */
    fun onError(error: AdError2)

    fun onShowStarted()

    fun onShown()

    fun onShowFailed(error: AdError2)

    fun onImpression()

    fun onClicked()

    fun onRewarded()

    fun onClosed()

    /** The impression's metadata ("type"; price, currency and partner where the network tells them). */
    fun onMetadata(params: Map<String, String>) {}

    /** What the ad brings for the app beside itself, by kind (a game-wall grid tile's icon data under "gamewall-grid"). */
    fun onPayloads(payloads: Map<String, Any?>) {}
}
