package ads.adapter

/** The callback an MREC adapter reports to: the mediation's AdCallback. */
typealias VideoListenerRelay = ads.bidding.AdCallback
