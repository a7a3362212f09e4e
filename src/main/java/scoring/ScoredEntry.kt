package scoring

/** An entry with its score. */
class ScoredEntry(@JvmField val score: Int)
