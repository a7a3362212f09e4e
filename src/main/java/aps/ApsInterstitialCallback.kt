/*
 * Receives the outcome of an interstitial bid request. Each path records the outcome through
 * AmazonAdapter.cacheBids under INTERSTITIAL before telling the listener, and skips the listener
 * if its weak reference was cleared. A failure becomes a dashed lowercase status code, such as
 * NO_FILL to no-fill; a success records the price point and bid info.
 */
package aps

import ads.bidding.AdCallback

import app.amazon.AmazonAdapter
import apscore.ApsErrors

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.SDKUtilities

import java.lang.ref.WeakReference

import ads.AdType

class ApsInterstitialCallback(@JvmField val callbackRef: WeakReference<AdCallback?>) : DTBAdCallback {

    override fun onFailure(error: AdError) {
        val errorCode = error.code.name.lowercase()
        val errorCodeDash = errorCode.replace("_", "-")
        val params = mapOf("statusCode" to errorCodeDash)
        AmazonAdapter.cacheBids(AdType.INTERSTITIAL, params)

        val callback = this.callbackRef.get()
        if (callback != null) {
            callback.onLoadFailed(ApsErrors.toLoadError(error))
        }
    }

    override fun onSuccess(response: DTBAdResponse) {
        val priceSlot = SDKUtilities.getPricePoint(response)
        val params = mapOf("priceSlot" to priceSlot, "payload" to SDKUtilities.getBidInfo(response))
        AmazonAdapter.cacheBids(AdType.INTERSTITIAL, params)

        val callback = this.callbackRef.get()
        if (callback != null) {
            callback.onLoaded()
        }
    }
}
