/*
 * Keeps a running spent total under PurchaseGuard.wasted in shared preferences, and registers a
 * result handler on purchaseNotifier as soon as it is constructed.
 */
package app.billing.store

import android.content.SharedPreferences
import app.bootstrap.addSynchronized
import dagger.Lazy
import results.ResultHandler

class PurchaseGuard(
    purchaseNotifier: PurchaseNotifier,
    sharedPreferencesInject: Lazy<SharedPreferences>
) :
    SpendGuard {

    /**
     * Built through ProviderFactory case 0, so the day-of-month reset is checked only when this
     * lazy value is first read.
     */
    val preferences = lazy(
        ProviderFactory(

            sharedPreferencesInject,
            0
        )
    )

    init {
        val listener = ResultHandler(this, 3)
        purchaseNotifier.resultListeners.addSynchronized(listener)
    }

    /**
     * Adds to the stored total; for example, 2.5 stored plus 1.25 gives 3.75, which is saved as a
     * Float.
     */
    fun updateCurrentWasted(wasted: Double) {
        val editor = (preferences.value as SharedPreferences).edit()
        editor.putFloat(
            "PurchaseGuard.wasted",
            (preferences.value as SharedPreferences).getFloat("PurchaseGuard.wasted", 0.0F) + wasted.toFloat()
        )
        editor.apply()
    }

    companion object
}
