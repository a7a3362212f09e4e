/*
 * Keeps a purchase history. It reads purchases and their product details through the billing
 * service connection, drops some product kinds, and merges entries into a JSON list stored under
 * KEY_HISTORY in the preferences from cloudPreferences.getValue(). Saves run on storageDispatcher
 * under a mutex so read-modify-write cycles cannot interleave. Reads decode the same JSON, and
 * each entry pairs product details with its purchase.
 */
package com.ixtenix.felis.billing.core.repository

import android.content.SharedPreferences
import billingservice.BillingServiceConnection
import billingservice.HistoryDataSource
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import json.JsonParser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import rv.a_2

internal class HistoryRepository(
    private val jsonParser: JsonParser,
    private val serviceConnection: BillingServiceConnection,
    private val cloudPreferences: a_2<SharedPreferences>,
    private val storageDispatcher: CoroutineDispatcher,
) {

    /**
     * Created on the first getHistoryFromBillingSdk call and reused afterward, so
     * fetchPurchasesAndProductDetails runs only at creation.
     */
    private var historyDataSource: HistoryDataSource? = null
    /**
     * Serializes saveHistoryToPrefs so two merges cannot both read the old list and overwrite each
     * other.
     */
    private val mutex = Mutex()

    suspend fun getHistoryFromBillingSdk(): List<PrefsEntry> =
            serviceConnection.execute {
                historyDataSource = historyDataSource ?: HistoryDataSource(this).apply {
                    fetchPurchasesAndProductDetails()
                }

                // Uses only the first product id of each purchase; mapNotNull drops purchases that
                // have none.
                historyDataSource?.getAllCachedPurchases()?.mapNotNull { purchase ->
                    purchase.productIds.firstOrNull()?.let { skuId ->
                        val productDetails = productDetailsCachedProvider(this, skuId)
                        // filter some types of purchases which we don't want to store in history
                        if (productDetails?.isOtt == true || productDetails?.isDebug == true || productDetails?.isAdSma == true) {
                            return@mapNotNull null
                        }
                        // requireNotNull throws when no cached details exist for the sku, because
                        // a null productDetails passes the filter above.
                        PrefsEntry(requireNotNull(productDetails), purchase)
                    }
                } ?: emptyList()
            }

    suspend fun saveHistoryToPrefs(historyValues: List<PrefsEntry>) = withContext(storageDispatcher) {

        mutex.withLock {

            // Starts empty when nothing is stored; if fromJson returns null, the list becomes
            // null, the safe calls skip the merge, and toJson receives null.
            var currentHistoryValues: MutableList<PrefsEntry>? = mutableListOf()

            cloudPreferences.getValue().getString(KEY_HISTORY, null)?.also { json ->
                currentHistoryValues = jsonParser.fromJson<List<PrefsEntry>>(json)?.toMutableList()
            }

            // Replaces entries by sku, for example stored [B, A] plus incoming B' gives [A, B'],
            // because the old B is removed and the new one appended.
            historyValues.forEach { historyValue: PrefsEntry ->
                currentHistoryValues?.indexOfFirst { it.product.skuId == historyValue.product.skuId }
                    ?.takeIf { it != -1 }
                    ?.also { index ->
                        currentHistoryValues?.removeAt(index)
                    }

                currentHistoryValues?.add(historyValue)
            }

            // apply() writes to disk asynchronously, while later reads of these preferences see
            // the new value right away.
            cloudPreferences.getValue().edit().putString(KEY_HISTORY, jsonParser.toJson(currentHistoryValues))
                .apply()
        }
    }

    suspend fun getHistoryFromPrefs(): List<PrefsEntry> =
        withContext(storageDispatcher) {
            // Resumes at once with the decoded list, or with an empty list when nothing is stored
            // or parsing yields null.
            suspendCancellableCoroutine { continuation ->
                val result = cloudPreferences.getValue().getString(KEY_HISTORY, null)?.let { json ->
                    jsonParser.fromJson<List<PrefsEntry>>(json)
                } ?: emptyList()

                continuation.resume(result)
            }
        }

    /**
     * The generated Moshi adapter uses the keys iap and p, so changing them would stop existing
     * history from being read.
     */
    @JsonClass(generateAdapter = true)
    internal data class PrefsEntry(
        @Json(name = "iap")
        val product: InAppProductDetails,

        @Json(name = "p")
        val purchase: Purchase
    )
}
