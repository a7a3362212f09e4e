/*
 * An Outcome subclass that carries a single error message string.
 */
package brarero

class Failure(val error: String) : Outcome()
