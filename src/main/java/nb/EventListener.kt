package nb

/** A listener that an external analytics tracker is given (ExternalAnalyticsTracker.registerListener); nothing in the code calls it. */
interface EventListener
