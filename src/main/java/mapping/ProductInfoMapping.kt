package mapping

import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import com.ixtenix.felis.billing.api.StoreProduct
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.billing.core.domain.InAppPurchase

/** The details with the user's purchase of the product attached (or none). */
fun InAppProductDetails.withPurchase(purchase: InAppPurchase?) = copy(purchase = purchase)

/** A product's store details with the user's purchase of it: [purchase], else the attached one. */
fun toProductInfo(details: InAppProductDetails, purchase: InAppPurchase?): StoreProduct =
    ProductInfoImpl(details, (purchase ?: details.purchase)?.let { toPurchase(it) })

/** The purchase as the Felis billing API gives it, with the backend's verification once known. */
fun toPurchase(purchase: InAppPurchase, verificationData: Purchase.PurchaseVerificationData? = null): Purchase =
    PurchaseImpl(
        verificationData = verificationData,
        transactionId = purchase.orderId ?: "",
        isAcknowledged = purchase.isAcknowledged,
        isAutoRenewing = purchase.isAutoRenewing,
        state = if (purchase.purchased) Purchase.PurchaseState.Purchased else Purchase.PurchaseState.Pending,
    )

private data class PurchaseImpl(
    override val verificationData: Purchase.PurchaseVerificationData?,
    override val transactionId: String,
    override val isAcknowledged: Boolean,
    override val isAutoRenewing: Boolean,
    override val state: Purchase.PurchaseState,
) : Purchase

private class ProductInfoImpl(details: InAppProductDetails, override val purchase: Purchase?) : StoreProduct {
    override val id = details.productId
    override val type: InAppProduct.InAppProductType = details.type
    override val formattedPrice = details.formattedPrice
    override val price = details.price
    override val currency = details.currencyCode
    override val formattedIntroductoryPrice = details.introductoryPrice?.formatted
    override val introductoryPrice = details.introductoryPrice?.amount
}
