package app.compose

/** A composition, as the callbacks that clean up after its recompositions see it. */
interface CompositionHandle
