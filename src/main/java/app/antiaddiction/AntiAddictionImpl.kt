package app.antiaddiction

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import antiaddiction.AntiAddictionService
import com.ixtenix.engine.R

/**
 * Spending limits of the anti-addiction rules: a limit per purchase and one for the total spent.
 * A limit that is not set (no configuration gives one to this app's users) blocks nothing.
 */
class AntiAddictionImpl(
    private val purchaseLimit: Double? = null,
    private val spendingLimit: Double? = null,
    private val spent: () -> Double = { 0.0 },
) : AntiAddictionService {
    override fun checkPurchaseLimit(amount: Double): Boolean =
        purchaseLimit != null && amount > purchaseLimit

    override fun checkSpendingLimit(amount: Double): Boolean =
        spendingLimit != null && spent() + amount > spendingLimit

    override fun showPurchaseDialog(activity: FragmentActivity, isSpendingLimit: Boolean, iapId: String) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.transaction_cannot_be_completed)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** The player is blocked by anti-addiction: the notice shows over the activity. */
    fun show(activity: FragmentActivity) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.transaction_cannot_be_completed)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
