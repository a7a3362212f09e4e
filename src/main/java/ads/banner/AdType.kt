package ads.banner

/** The kinds of ad under the name that several adapters import. */
typealias AdType = AdType2
