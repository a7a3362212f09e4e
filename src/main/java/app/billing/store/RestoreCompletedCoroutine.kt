/*
 * Marks the paid-user restore as completed in preferences; commit writes synchronously and blocks
 * until the value is stored.
 */
package app.billing.store

import android.content.SharedPreferences

class RestoreCompletedCoroutine(val owner: BillingPreferences) {
    fun run() {
        val sharedPreferences: SharedPreferences = owner.prefs.get()
        val editor = sharedPreferences.edit()
        editor.putBoolean("BillingPreferences.paidUserRestoreCompleted", true)
        editor.commit()
    }
}
