/*
 * Fixed banner size whose width and height wrap the given dp values in ExactDp for resolution.
 */
package ads.banner

data class ExactSize(val widthDp: Int, val heightDp: Int) : BannerSize2 {

    override val width: CollectorContinuation = ExactDp(widthDp)

    override val height: CollectorContinuation = ExactDp(heightDp)

    override fun toString() = "Exact(widthDp=$widthDp, heightDp=$heightDp)"
}
