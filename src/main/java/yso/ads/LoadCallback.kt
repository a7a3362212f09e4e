/*
 * Turns the SDK's load result into a call on an AdCallback that is held weakly. None becomes
 * onLoaded, and any other value becomes onLoadFailed with an AdError2. If the callback has already
 * been collected, the result is dropped silently.
 */
package yso.ads

import ads.bidding.AdCallback
import ads.errors.AdError2
import ads.errors.AdErrorCode
import com.ysocorp.ysonetwork.YsoNetwork
import com.ysocorp.ysonetwork.enums.YNEnumActionError
import java.lang.ref.WeakReference

class LoadCallback(private val activityRef: WeakReference<AdCallback?>) : YsoNetwork.ActionLoad {

    override fun onLoad(error : YNEnumActionError) {
        when (error) {
            YNEnumActionError.None -> { activityRef.get()?.onLoaded() }
            else -> {
                // Maps the SDK error by its ordinal to an ad error
                activityRef.get()?.onLoadFailed(when (error.ordinal) {
                    0 -> AdError2(AdErrorCode.NO_FILL, "No error specified")
                    1 -> AdError2(AdErrorCode.SDK_NOT_INITIALIZED, "Yso not initialized")
                    2 -> AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Yso invalid request")
                    // Invalid config shares the invalid-request code, so only the message tells
                    // them apart; ordinals above 7 fall to OTHER.
                    3 -> AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Yso invalid config")
                    4 -> AdError2(AdErrorCode.SDK_TIMEOUT, "Yso timeout")
                    5 -> AdError2(AdErrorCode.NO_FILL, "Yso load error")
                    6 -> AdError2(AdErrorCode.SDK_INTERNAL_ERROR, "Yso server error")
                    7 -> AdError2(AdErrorCode.SDK_INTERNAL_ERROR, "Yso internal error")
                    else -> AdError2(AdErrorCode.OTHER, "Yso unknown error")
                })
            }
        }
    }

}
