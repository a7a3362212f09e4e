/*
 * Pairs a network identifier with its banner and video integer sets.
 */
package ads.banner

data class CreativeApi(
    val networkId: String,
    val bannerApi: Set<Int>,
    val videoApi: Set<Int>
)
