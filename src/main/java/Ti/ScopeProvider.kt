package Ti

/** What gives the event bus the scope its events run in. */
interface ScopeProvider
