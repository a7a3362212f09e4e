package ads.bidding

import ads.banner.LegislationData
import android.app.Activity

/**
 * The adapter contract that the mediation calls: start the network's SDK with the user's privacy
 * data, then load one ad with the config's params, reporting through the callback.
 * initialize gets the SDK's result (its status or a Throwable) through resultCallback; the
 * deferredCallback runs once the network's consent data is needed (ads.adapter.AdResultCallback
 * and DeferredCallback are such functions).
 */
interface AdLoader : Ad {
    fun initialize(
        activity: Activity,
        data: LegislationData,
        resultCallback: (Any?) -> Any?,
        deferredCallback: (Any?) -> Any?,
    )

    suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams)

    /** What the network needs before a header-bidding auction (its bidder token); none by default. */
    suspend fun prepare(activity: Activity): Any? = null

    fun isClickable(): Boolean = true
}
