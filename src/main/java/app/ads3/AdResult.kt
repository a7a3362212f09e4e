/*
 * Sealed base for bid fetch results, so when branches over it can be exhaustive.
 */
package app.ads3

sealed class AdResult
