/*
 * Bundles a banner view with its display and reload durations, its size, and a dismissal callback
 * that defaults to a no-op.
 */
package ads.banner

import android.view.View
import kotlin.time.Duration

data class BannerAd2(
    val adView: View,
    val displayTime: Duration,
    val reloadTime: Duration,
    val size: BannerSize2,
    val onDismiss: () -> Unit = {}
) {
    override fun toString(): String {
        return "BannerAd(adView=$adView, displayTime=$displayTime, reloadTime=$reloadTime, size=$size, onDismiss=$onDismiss)"
    }
}
