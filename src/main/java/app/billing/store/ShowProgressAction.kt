package app.billing.store

import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.ui.dialog.ProgressDialogFragment
import common.VerifyCallback
import impl.BillingCoreImpl
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import model.Product

/**
 * Shows the progress dialog, launches the purchase flow for the given product and suspends until
 * the flow resumes the callback.
 *
 * Failures while launching resume the continuation with the exception.
 *
 * @property product product being purchased
 * @property activity host activity/fragment
 */
internal class ShowProgressAction(
    private val product: Product,
    private val manager: BillingCore,
    private val activity: FragmentActivity
) {

    suspend operator fun invoke(): Unit = suspendCancellableCoroutine { continuation ->
        val callback = VerifyCallback(continuation)
        try {
            // --- Show
            with(manager) {
                // Set before the dialog is shown. StartPurchaseAction resets it to false if the
                // flow fails.
                intentHandled = true
                val magicURLHandler = progressDialog
                if (!magicURLHandler.shown && activity != null) {
                    val supportFragmentManager = activity.supportFragmentManager
                    // Showing a DialogFragment after the state is saved would throw. The tag
                    // lookup avoids a duplicate dialog when the shown flag is false but a restored
                    // fragment exists.
                    if (!supportFragmentManager.isStateSaved &&
                        supportFragmentManager.findFragmentByTag("BillingCore.ProgressDialog") == null
                    ) {
                        ProgressDialogFragment().show(supportFragmentManager, "BillingCore.ProgressDialog")
                        magicURLHandler.shown = true
                    }
                }

                // The launched flow completes through the callback.
                val billingCore = manager as BillingCoreImpl
                // Launched in the core scope so this block can return. Completion arrives only
                // through the callback, and exceptions inside the launched coroutine bypass the
                // catch below.
                billingCore.coroutineScope.launch {
                    billingCore.launchPurchaseFlow(product, callback, activity)
                }
            }
        } catch (t: Throwable) {
            // Only failures raised while showing the dialog or launching the coroutine reach this
            // catch.
            continuation.resumeWithException(t)
        }
    }
}
