/*
 * A LoadState case with no data; as a data object it has one instance.
 */
package ads.bidding

data object Initialized : LoadState()
