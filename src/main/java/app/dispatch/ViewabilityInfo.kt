package app.dispatch

/** The details that come with a viewability event. */
interface ViewabilityInfo
