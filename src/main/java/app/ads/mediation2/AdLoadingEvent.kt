package app.ads.mediation2

/**
 * How far an ad network's SDK has started, as its adapter reports it to the status (deferred)
 * callback of initialize: Loading (the adapter's own name, AdLoadingEvent, stands for it) while it
 * starts, Ready once it has.
 */
sealed class AdLoadingEvent {
    companion object Loading : AdLoadingEvent()

    data object Ready : AdLoadingEvent()
}
