/*
 * Holds one in-app product's store details, its offer and the strings shown for it.
 */
package app.billing

import app.offer.ProductOffer
import com.ixtenix.felis.billing.core.domain.InAppProductDetails

class ProductPurchase(
    val details: InAppProductDetails,
    val offer: ProductOffer,
    val sku: String,
    val title: String,
    val price: String,
    val currency: String,
    val description: String
)
