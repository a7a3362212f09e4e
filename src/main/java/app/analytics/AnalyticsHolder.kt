package app.analytics

/** Holds the analytics whose Firebase id goes into the compliance events. */
class AnalyticsHolder(val analytics: Any)
