package functions

/**
 * A function of one argument, as predicate handlers take it.
 */
interface SingleArgCallback : (Any?) -> Any?
