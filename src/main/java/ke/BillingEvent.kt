package ke

/** Billing events posted on the app's event bus or tracked by the purchase manager. */
sealed class BillingEvent {
    /** The user's state was adjusted by the engine. */
    object UserStateAdjusted : BillingEvent()

    /** The user's state was restored by the engine. */
    object UserStateRestored : BillingEvent()

    /** A purchase went through verification. */
    object IapVerify : BillingEvent()
}
