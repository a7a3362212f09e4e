package promoimpl

import purchases.PurchaseRecord
import kotlin.coroutines.CoroutineContext

/** How the promo's IAP offers are read: the purchases to load, in [workContext]. */
class PromoSettings(val workContext: CoroutineContext, val loadPurchases: suspend () -> List<PurchaseRecord>)
