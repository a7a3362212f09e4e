package ads.banner

/** One side of a banner size in dp, resolved through the caller's dp-to-pixel mapping. */
interface CollectorContinuation {
    fun resolve(callback: (Int) -> Int): Int
}
