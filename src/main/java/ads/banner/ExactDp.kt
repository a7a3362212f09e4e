/*
 * Resolves a fixed dp value by passing it unchanged to the given callback.
 */
package ads.banner

data class ExactDp(val dp: Int) : CollectorContinuation {

    override fun resolve(callback: (Int) -> Int): Int = callback(dp)

    override fun toString(): String = "Exact(dp=$dp)"
}
