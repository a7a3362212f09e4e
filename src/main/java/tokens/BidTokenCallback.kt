package tokens

import com.taurusx.tax.api.OnTaurusXBidTokenListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes a bid-token request with the token that the TaurusX SDK hands back. */
class BidTokenCallback(private val continuation: CancellableContinuation<String>) : OnTaurusXBidTokenListener {
    override fun onBidToken(token: String) {
        continuation.resume(token)
    }
}
