package functions

/**
 * A function of no arguments that supplies a value, as lazy initializers and posted tasks take it.
 */
interface LeaderboardRequest : () -> Any?
