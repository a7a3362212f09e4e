/*
 * A bid outcome is either a network's Success data or an Error message; withBidderId returns a
 * copy with the bidder id set and leaves the original unchanged.
 */
package ads.bidding

sealed class BidResult {
  data class Success(val networkId: String, val data: Any, val bidderId: String = "") :
    BidResult() {
    override fun withBidderId(bidderId: String): BidResult = copy(bidderId = bidderId)
  }

  data class Error(val networkId: String, val error: String, val bidderId: String = "") :
    BidResult() {
    override fun withBidderId(bidderId: String): BidResult = copy(bidderId = bidderId)
  }

  abstract fun withBidderId(bidderId: String): BidResult
}
