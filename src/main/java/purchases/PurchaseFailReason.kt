package purchases

/**
 * Why a purchase ended without being bought: the user (or a limit) cancelled it, or an error.
 */
sealed class PurchaseFailReason {
    object Cancelled : PurchaseFailReason()
    class Error(val throwable: Throwable) : PurchaseFailReason()
}
