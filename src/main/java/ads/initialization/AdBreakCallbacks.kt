package ads.initialization

/** The header-bidding adapters' name for the Audience Network init listener. */
typealias AdBreakCallbacks = initialization.AdBreakCallbacks
