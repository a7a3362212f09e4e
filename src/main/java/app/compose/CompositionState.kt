package app.compose

/** The state objects that a composition reads, each with the scopes that read it. */
class CompositionState(
    val observations: MutableMap<Any?, MutableSet<Any?>> = HashMap(),
    val derivedObservations: MutableMap<Any?, MutableSet<Any?>> = HashMap(),
) : CompositionHandle
