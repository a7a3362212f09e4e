package brarero

/** The Outcome of a bid-token request that the network answered with its token. */
class Success(val bidToken: String) : Outcome()
