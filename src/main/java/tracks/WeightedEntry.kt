package tracks

/** A track with its weight. */
class WeightedEntry(@JvmField val weight: Double)
