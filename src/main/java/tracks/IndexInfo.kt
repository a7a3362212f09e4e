package tracks

/** A track's index value. */
class IndexInfo(@JvmField val value: Double)
