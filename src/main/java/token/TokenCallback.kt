package token

import com.unity3d.ads.IUnityAdsTokenListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes a waiting bidder-token request with the token that Unity Ads hands back. */
class TokenCallback(private val continuation: CancellableContinuation<String?>) : IUnityAdsTokenListener {
    override fun onUnityAdsTokenReady(token: String?) {
        if (continuation.isActive) continuation.resume(token)
    }
}
