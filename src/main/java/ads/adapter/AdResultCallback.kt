/*
 * Resumes a suspended coroutine with a result computed from the callback argument, with the branch
 * fixed by kind at construction. Each branch casts the argument to the type it expects:
 * AdapterStatus, String, Throwable, BillingResponse, or a nullable Throwable for any other kind.
 * Most branches resume only while the continuation is active. invoke returns Unit in every case
 * except an inactive continuation in kind 1.
 */
package ads.adapter

import utils.AppUtils
import billing.client.BillingResponse
import billing.data.BillingInfo
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.inventory.api.adapter.AdapterStatus
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class AdResultCallback(val continuation: CancellableContinuation<Any?>, val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val status = p1 as AdapterStatus
                if (continuation.isActive) {
                    continuation.resume(status)
                }
            }
            1 -> {
                p1 as String
                // The breadcrumb is recorded before the active check, so it is logged even when
                // nothing is resumed.
                AppUtils.reportStartingBreadcrumb("Splash ad show failed")
                // Returns null when the continuation was no longer active
                if (continuation.isActive) {
                    continuation.resume(Unit)
                    return Unit
                }
                return null
            }
            2 -> {
                val it = p1 as Throwable
                // The error is reported whether or not the continuation is still waiting, and the
                // caller resumes with Unit and not with the error.
                FelisErrorReporting.reportNonFatalError(it)
                if (continuation.isActive) {
                    continuation.resume(Unit)
                }
            }
            3 -> {
                val billingResponse = p1 as BillingResponse
                // Codes 5, 0 and 1 resume with a BillingInfo built from the response. Any other
                // code, for example 3, resumes with null.
                val result = when (billingResponse.code) {
                    5, 0, 1 -> {
                        BillingInfo(billingResponse.data, billingResponse.details)
                    }
                    else -> {
                        null
                    }
                }
                if (continuation.isActive) {
                    continuation.resume(result)
                }
            }
            else -> {
                p1 as Throwable?
                continuation.resume(Unit)
            }
        }
        return Unit
    }
}
