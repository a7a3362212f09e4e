package ordering

/** An item with its rank. */
class RankedItem(@JvmField val rank: Int)
