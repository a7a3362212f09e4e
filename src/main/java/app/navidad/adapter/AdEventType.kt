package app.navidad.adapter

/** The type of an ad-info event; "impression_event" in JSON (AdEventInfoTypeAdapter). */
enum class AdEventType {
    IMPRESSION_EVENT,
}
