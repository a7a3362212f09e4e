package app.events

/** The user's privacy legislation (consent, age) as the mediation's networks get it. */
interface LegislationService
