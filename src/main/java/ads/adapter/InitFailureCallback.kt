package ads.adapter

/** The deferred (consent) callback of AdLoader.initialize under the name that the InMobi renderers use. */
typealias InitFailureCallback = (Any?) -> Any?
