// Stand-in for the BidMachine SDK's AdResponse (the SDK is not served): a bid response and its price.
package io.bidmachine

class AdResponse(val price: Double)
