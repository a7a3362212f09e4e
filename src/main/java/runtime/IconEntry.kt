package runtime

/** An icon with the value it is ranked by. */
class IconEntry(@JvmField val value: Any?)
