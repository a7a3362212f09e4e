package app.selsanix

import com.ixtenix.felis.billing.api.Billing

/** A user who becomes paid (ad-free) loses the manual news button. */
class BillingListener(private val presenter: SelsaNixPresenter, val kind: Int) : Billing.PaidUserChangedListener {
    override fun onPaidUserChanged(paid: Boolean) {
        if (paid) presenter.updateManualNewsButton(null)
    }
}
