package app.events

/** Where the mediation keeps what it has fetched. */
interface PersistenceService
