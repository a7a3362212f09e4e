package app.analytics

/** The app's analytics as the billing's product source logs to it. */
typealias AnalyticsHandler = analytics.AnalyticsImpl
