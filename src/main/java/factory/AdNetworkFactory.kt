package factory

/** The networks' adapter-factory base under the name that the Vungle factories use. */
typealias AdNetworkFactory = ads.facebook.NetworkInfo2
