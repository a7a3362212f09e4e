package billing

import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import product.Product

/** The products the app asked the store for, and the details the store gave for them. */
interface ProductRepository {
    fun findProduct(id: String): Product?

    fun findProductDetails(id: String): InAppProductDetails?
}
