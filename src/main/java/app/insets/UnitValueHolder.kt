package app.insets

/** Holds the value that the collected floats set. */
class UnitValueHolder(val state: Any)
