/*
 * Sealed base type with no members; the failed and loaded singletons extend it.
 */
package ads2

sealed class IapOfferState {
}
