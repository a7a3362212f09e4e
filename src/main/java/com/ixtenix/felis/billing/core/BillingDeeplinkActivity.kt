/*
 * Runs one purchase flow for the product id passed in the "argProductId" extra. onCreate checks
 * the id and BillingProvider availability, registers purchaseListener and launches the purchase,
 * finishing at the first step that fails. While open, the activity forwards new intents, activity
 * results and resumes to BillingProvider.manager, and onDestroy removes the listener. The result
 * stays RESULT_CANCELED unless other code changes it.
 */
package com.ixtenix.felis.billing.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import billing.provider.BillingProvider
import callback.ResultHandler

class BillingDeeplinkActivity : FragmentActivity() {

    internal var pendingProductId: String? = null

    private val purchaseListener = ResultHandler(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so every early finish below reports cancellation to the caller.
        setResult(Activity.RESULT_CANCELED)

        // When the activity is recreated the flow has already been launched, so it is not started
        // a second time.
        if (savedInstanceState != null) return

        val productId = intent.getStringExtra("argProductId")
        if (productId.isNullOrBlank()) {
            finish()
            return
        }

        // Stored before the availability check, so it is set even if the activity then finishes.
        pendingProductId = productId

        if (!BillingProvider.isAvailable) {
            finish()
            return
        }
        // Registered before the launch so the listener is in place when results arrive.
        BillingProvider.addListener(purchaseListener)

        // A false return means no flow started, so the activity closes with the cancelled result.
        if (!BillingProvider.launchPurchase(this, productId)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // When manager is null, this event and the ones below are dropped.
        BillingProvider.manager?.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        BillingProvider.manager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        BillingProvider.manager?.onResume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BillingProvider.manager?.removeListener(purchaseListener)
    }

    companion object
}
