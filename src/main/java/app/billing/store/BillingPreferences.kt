/*
 * Keeps one purchase in shared preferences as a product id and payload pair, and answers only for
 * the product id currently stored. Both accessors synchronize on the instance, so each id check
 * and the read or removal after it do not interleave with another accessor call.
 */
package app.billing.store

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import preferences.PreferencesProvider

class BillingPreferences(
    val prefs: PreferencesProvider<SharedPreferences>,
    private val storageDispatcher: CoroutineDispatcher
) : PurchaseStorage {
    @Synchronized
    override fun clearPurchase(productId: String) {
        // A different or absent stored id leaves storage untouched, so clearing some other product
        // cannot drop the stored purchase.
        if (prefs.get().getString(PREF_KEY_PRODUCT_ID, null) != productId) {
            return
        }
        // The id and payload are removed together in one edit.
        prefs.get().edit {
            remove(PREF_KEY_PRODUCT_ID)
            remove(PREF_KEY_PAYLOAD)
        }
    }

    @Synchronized
    override fun getPayload(productId: String): String? {
        // Returns null both when another product is stored and when no payload is saved.
        if (prefs.get().getString(PREF_KEY_PRODUCT_ID, null) != productId)
            return null
        return prefs.get().getString(PREF_KEY_PAYLOAD, null)
    }

    suspend fun restorePurchase() {
        withContext(storageDispatcher) {

        }
    }

    companion object {
        /**
         * Keys carry this class's name as a prefix, which keeps them apart from other entries in
         * the same preferences file.
         */
        private const val PREFIX_KEY_LOCAL = "BillingPreferences"
        private const val PREF_KEY_PRODUCT_ID = "$PREFIX_KEY_LOCAL.productId"
        private const val PREF_KEY_PAYLOAD = "$PREFIX_KEY_LOCAL.payload"
    }
}
