package billing

/** Whether the player has paid to play without ads; the gallery's ad controllers ask it. */
fun interface BillingManager {
    fun isAdFree(): Boolean
}
