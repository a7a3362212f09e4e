package app.compose

/** A state whose value is computed from other states. */
interface DerivedValue
