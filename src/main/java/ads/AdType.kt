package ads

/** The same ad kinds under the name the adapter registry uses. */
typealias AdType = ads.banner.AdType2
