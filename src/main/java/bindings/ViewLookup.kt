package bindings

/** The cinema's name for the view finder. */
typealias ViewLookup = ViewFinder
