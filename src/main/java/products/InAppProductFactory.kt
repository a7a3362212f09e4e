package products

import com.ixtenix.felis.billing.api.DefaultInAppProduct
import com.ixtenix.felis.billing.api.InAppProduct

/**
 * Builds a product from a bare id, for ids that come without a type; such a product is consumable.
 */
object InAppProductFactory {
    fun create(id: String): InAppProduct = DefaultInAppProduct(id, InAppProduct.InAppProductType.Consumable)
}
