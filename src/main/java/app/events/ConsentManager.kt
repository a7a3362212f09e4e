package app.events

import app.userdata.ConsentStatus
import app.userdata.Jurisdiction

/** The user's privacy law and age-gate result, as the ad adapters read them when they load. */
interface ConsentManager {
    fun jurisdiction(): Jurisdiction

    fun consentStatus(): ConsentStatus
}
