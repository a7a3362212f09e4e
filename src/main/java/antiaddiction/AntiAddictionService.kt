package antiaddiction

import androidx.fragment.app.FragmentActivity

/**
 * Limits on what a user may spend, checked before each purchase.
 */
interface AntiAddictionService {
    /** True when a single purchase of this amount is over the limit. */
    fun checkPurchaseLimit(amount: Double): Boolean

    /** True when this amount would take the user's spending over the limit. */
    fun checkSpendingLimit(amount: Double): Boolean

    fun showPurchaseDialog(activity: FragmentActivity, isSpendingLimit: Boolean, iapId: String)
}
