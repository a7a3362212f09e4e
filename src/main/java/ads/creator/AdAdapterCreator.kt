package ads.creator

/** The networks' adapter-factory base under the name that the AdMob DEFAULT factory uses. */
typealias AdAdapterCreator = ads.facebook.NetworkInfo2
