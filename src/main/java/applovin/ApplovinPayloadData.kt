/*
 * Holds one optional payload flag that turns off adaptive banners, false by default.
 */
package applovin

data class ApplovinPayloadData(val disableAdaptiveBanners: Boolean? = false) {
    companion object
}
