package ads.facebook.display

/** The header-bidding adapters' name for the Audience Network show helper. */
typealias FacebookAdShowers = display.AdShowHelper
