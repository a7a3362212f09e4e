package factory

/** The networks' adapter-factory base under the name that the legacy AppLovin factory uses. */
typealias AdFactory = ads.facebook.NetworkInfo2
