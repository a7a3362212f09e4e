package functions

/**
 * A function of two arguments, as the pair predicate handler takes it.
 */
interface TwoArgCallback : (Any?, Any?) -> Any?
