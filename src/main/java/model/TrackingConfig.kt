package model

/** The tracking id. */
data class TrackingConfig(val trackingId: String?)
