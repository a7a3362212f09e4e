package common

/** The networks' adapter-factory base under the name that the DEFAULT-implementation factories use. */
typealias NetworkInfo = ads.facebook.NetworkInfo2
