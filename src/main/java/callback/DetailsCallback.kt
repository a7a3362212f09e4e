/*
 * Bridges a listener-style product details query into a coroutine: the result it receives resumes
 * the suspended caller with the details list or the failure.
 */
package callback

import com.ixtenix.felis.billing.core.BillingResultListener
import com.ixtenix.felis.billing.core.domain.SdkProductDetails
import kotlinx.coroutines.CancellableContinuation

/** Resumes a product details query with the store's answer. */
class DetailsCallback(private val continuation: CancellableContinuation<List<SdkProductDetails>>) : BillingResultListener {
    @Suppress("UNCHECKED_CAST")
    override fun onResult(result: Result<Any?>) = continuation.resumeWith(result as Result<List<SdkProductDetails>>)
}
