/*
 * Sealed base type for outcome values, such as Failure.
 */
package brarero

sealed class Outcome
