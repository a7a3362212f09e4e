package mapper

import app.billing.store.StoreException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Turns the store's answer into the value it carries, or into the error it reports. */
class ResultMapper {
    fun <T> resume(continuation: CancellableContinuation<T>, result: BillingResult, value: T) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) continuation.resume(value)
        else continuation.resumeWithException(StoreException(result))
    }
}
