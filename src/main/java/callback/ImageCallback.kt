package callback

/** A one-argument callback, as the adapters hand results and consent setters to the mediation. */
typealias ImageCallback = (Any?) -> Any?
