package app.events

import app.userdata.Jurisdiction

/** The user's consent as the ad networks' consent setters get it (felis's compliance manager gives it). */
interface ConsentManager {
    /** The law that applies to the user. */
    fun consentResult(): Jurisdiction
}
