package ke

/** Events of the user's purchase state on the app's event bus. */
sealed class BillingEvent {
    object UserStateRestored : BillingEvent()

    object UserStateAdjusted : BillingEvent()
}
