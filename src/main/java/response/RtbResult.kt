package response

/** The cross-promo ad server's answer to a bid request; [bodyData] is null when it made no bid. */
class RtbResult(val bodyData: BodyData?) {
    class BodyData(val seatBids: List<SeatBid>?)

    class SeatBid(val bids: List<Bid>?)

    /** [adMarkup]: the creative that the bid carries. */
    class Bid(val adMarkup: String?)
}
