package ads.bidding

/** A full-screen adapter (interstitial, rewarded) under the name that the InMobi renderers use: it loads and shows. */
interface AdapterInterstitial : AdLoader, AdShower
