package ads.banner

/** The standard 320x50 dp banner, the size the networks' banner adapters ask for. */
object BannerSizes : BannerSize2 {
    override val width: CollectorContinuation = ExactDp(320)
    override val height: CollectorContinuation = ExactDp(50)

    override fun toString() = "Standard(320x50)"
}
