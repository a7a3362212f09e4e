package purchases

/** Why a purchase failed, as the purchase updates name it. */
typealias PurchaseFailReason = api.PurchaseFailure
