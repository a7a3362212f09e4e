package billing

import com.ixtenix.felis.billing.api.Billing

/**
 * Hears the billing's state: its connection, and whether the user is to see ads (a paid user sees
 * none), as the billing tells its paid-user listeners.
 */
interface ConnectionListenerItem : Billing.PaidUserChangedListener {
    fun onStateChanged(connected: Boolean)

    fun onAdsStateChanged(adsEnabled: Boolean)

    override fun onPaidUserChanged(paid: Boolean) = onAdsStateChanged(!paid)
}
