package ads.banner

/** The size a banner adapter asks the container for (ExactSize, ...). */
interface BannerSize2 {
    val width: CollectorContinuation
    val height: CollectorContinuation
}
