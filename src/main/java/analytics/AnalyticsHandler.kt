package analytics

/** The app's analytics as the billing core names it. */
typealias AnalyticsHandler = Analytics
