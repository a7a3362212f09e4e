package app.billing.store

import android.content.SharedPreferences
import androidx.core.content.edit
import com.ixtenix.felis.billing.api.Billing
import javax.inject.Provider

/** The user's paid state, as the billing core keeps it. */
interface ConsentController

/**
 * The user is paid once the store reports a bought product (kept in [preferences]); the listeners
 * hear only the change. Active: a bought product is still owned.
 */
class ConsentControllerImpl(val preferences: Provider<SharedPreferences>) : ConsentController {
    val listeners = ArrayList<Billing.PaidUserChangedListener>()
    private var active = false

    fun isActive() = active

    /** [owned] is every bought product the store reports ([all]) or one more that was just bought. */
    fun onPurchased(owned: Int, all: Boolean) {
        active = owned > 0 || (!all && active)
        if (owned == 0 || preferences.get().getBoolean(KEY_PAID_USER, false)) return
        preferences.get().edit { putBoolean(KEY_PAID_USER, true) }
        synchronized(listeners) { ArrayList(listeners) }.forEach { it.onPaidUserChanged(true) }
    }

    companion object {
        const val KEY_PAID_USER = "PaidUser.isPaidUser"
    }
}
