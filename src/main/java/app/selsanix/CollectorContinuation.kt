package app.selsanix

import com.ixtenix.felis.billing.api.Billing
import kotlinx.coroutines.launch
import purchases.PurchaseUpdate

/** A purchase changes the IAP offers, so the promo settings go to the ads again. */
class CollectorContinuation(private val presenter: SelsaNixPresenter, val kind: Int) : Billing.PurchaseUpdateListener {
    override fun onPurchaseUpdated(update: PurchaseUpdate) {
        presenter.scope.launch { presenter.updatePromoSettings() }
    }
}
