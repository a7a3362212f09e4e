/*
 * Replaces the billing client with a fake that answers every supported call at once, on the
 * caller's thread, from the product details and owned purchases the test hands it. Connections
 * fail while setupFailures stays positive and succeed after that. Launches, consumes and
 * acknowledgements are recorded in lists that tests can check afterwards. A billing flow never
 * answers on its own, so a test has to call answerPurchase to deliver the result, as the store
 * would. The companion builds results, in-app product details and purchases from JSON.
 */
package com.ixtenix.engine.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * A store set up by the tests alone (the only way a run becomes paid): it sells [details], the
 * user owns [owned], and each call is answered at once.
 */
class TestStore(
    private val listener: PurchasesUpdatedListener,
    private val details: List<ProductDetails>,
    val owned: MutableList<Purchase>,
) : BillingClient() {
    /**
     * Holds the simple class name of each activity a flow was launched from; consumed and
     * acknowledged hold purchase tokens in call order, with duplicates kept.
     */
    val launched = ArrayList<String>()
    val consumed = ArrayList<String>()
    val acknowledged = ArrayList<String>()
    /** How many connection attempts still fail (the service is unavailable). */
    var setupFailures = 0

    /**
     * Pushes a purchase update to the listener given at construction; the code and the list, which
     * may be null, are passed through unchanged.
     */
    fun answerPurchase(code: Int, purchases: List<Purchase>?) =
        listener.onPurchasesUpdated(result(code), purchases)

    /**
     * These report ready and connected even while setupFailures still makes startConnection fail.
     */
    override fun isReady() = true
    override fun getConnectionState() = ConnectionState.CONNECTED
    /**
     * Post-decrement: with setupFailures 2, the first two calls get code 2 (service unavailable)
     * and the third gets 0 (OK); the counter then goes below zero and every later call succeeds.
     */
    override fun startConnection(listener: BillingClientStateListener) =
        listener.onBillingSetupFinished(result(if (setupFailures-- > 0) 2 else 0))
    override fun endConnection() {}

    /**
     * Ignores the product ids in the query and returns every sold product whose productType equals
     * params.zzb().
     */
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
        listener.onProductDetailsResponse(result(0), details.filter { it.productType == params.zzb() })

    /**
     * A purchase is returned only if one of its products is a sold product of the queried type
     * (params.zza()); owned purchases of products not in details never come back.
     */
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(result(0), owned.filter { p ->
            details.any { it.productId in p.products && it.productType == params.zza() }
        })

    /**
     * Reports OK but calls no listener; the outcome comes only from answerPurchase.
     */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        launched.add(activity.javaClass.simpleName)
        return result(0)
    }

    /**
     * The token is recorded before the listener runs, so code reacting to the response already
     * sees it in consumed.
     */
    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        consumed.add(params.purchaseToken)
        listener.onConsumeResponse(result(0), params.purchaseToken)
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        acknowledged.add(params.purchaseToken)
        listener.onAcknowledgePurchaseResponse(result(0))
    }

    /**
     * Every feature is reported supported.
     */
    override fun isFeatureSupported(feature: String) = result(0)
    /**
     * Every call from here on throws, so any path that reaches one fails the test instead of
     * hanging for an answer.
     */
    override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = unused()
    override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = unused()
    override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = unused()
    override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = unused()
    override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = unused()
    override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = unused()
    override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = unused()
    override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = unused()
    override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = unused()
    override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) = unused()
    override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) = unused()
    override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = unused()

    /**
     * Returning Nothing lets this one body stand in overrides with any return type.
     */
    private fun unused(): Nothing = throw UnsupportedOperationException()

    companion object {
        // Only the response code is set, here 0 for OK or 2 for service unavailable.
        fun result(code: Int): BillingResult = BillingResult.newBuilder().setResponseCode(code).build()

        // The id doubles as title and name, and id and formatted are inserted into the JSON as
        // they are; micros is the price times 1,000,000, so 990000 is 0.99 EUR.
        fun inApp(id: String, micros: Long, formatted: String): ProductDetails = details(
            """{"productId":"$id","type":"inapp","title":"$id","name":"$id","description":"",
            "oneTimePurchaseOfferDetails":{"priceAmountMicros":$micros,"priceCurrencyCode":"EUR","formattedPrice":"$formatted"}}"""
        )

        // Reaches the ProductDetails constructor that takes the JSON string through reflection,
        // with access checks lifted by isAccessible.
        private fun details(json: String): ProductDetails =
            ProductDetails::class.java.getDeclaredConstructor(String::class.java)
                .apply { isAccessible = true }.newInstance(json)

        /** state 0 is bought, 4 is pending. */
        fun purchase(id: String, token: String, state: Int = 0): Purchase = Purchase(
            """{"orderId":"GPA.$token","productId":"$id","purchaseToken":"$token","purchaseState":$state,""" +
                """"purchaseTime":1,"acknowledged":false,"autoRenewing":false}""",
            "signature"
        )
    }
}
