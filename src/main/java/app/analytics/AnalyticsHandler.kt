package app.analytics

/** The app's analytics as the billing's product source names it. */
typealias AnalyticsHandler = analytics.Analytics
