/*
 * Pairs an in-app purchase id with its preformatted price string.
 */
package ads2

data class AutoNewsIapOfferProduct(
    val iapId: String,
    val formattedPrice: String
)
