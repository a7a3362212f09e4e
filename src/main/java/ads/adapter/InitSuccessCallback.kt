package ads.adapter

/** The result callback of AdLoader.initialize under the name that the InMobi renderers use. */
typealias InitSuccessCallback = (Any?) -> Any?
