package app.events

import ads.banner.LegislationData

/** The user's privacy legislation (consent, age) as the mediation's networks get it. */
interface LegislationService {
    val legislationData: LegislationData
}
