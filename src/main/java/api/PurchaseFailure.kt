package api

/**
 * Why a purchase ended without being bought: the user (or a limit) cancelled it, or an error.
 */
sealed class PurchaseFailure {
    object Cancelled : PurchaseFailure()
    class Error(val throwable: Throwable) : PurchaseFailure()
}
