/*
 * A LoadState case with no data, kept as a single data object instance.
 */
package ads.bidding

data object TimedOut : LoadState()
