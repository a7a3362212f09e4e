package promoimpl

import kotlinx.coroutines.CoroutineScope
import purchases.PurchaseRecord

/** Loads the purchases whose products the promo may offer. */
class PromoSettingsLoader(private val settings: PromoSettings) : suspend (CoroutineScope) -> Iterable<PurchaseRecord> {
    override suspend fun invoke(scope: CoroutineScope): Iterable<PurchaseRecord> = settings.loadPurchases()
}
