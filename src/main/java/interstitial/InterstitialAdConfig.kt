package interstitial

import ads2.O7Ads
import android.app.Activity
import kotlinx.coroutines.CoroutineScope

/**
 * An interstitial of the gallery over the app's ads mediation ([ads], null when the app has none):
 * it loads and shows the mediation's interstitial in [activity]; [loaded] says whether one waits.
 */
class InterstitialAdConfig(
    val ads: O7Ads?,
    val activity: Activity,
    val scope: CoroutineScope,
) {
    @Volatile
    var loaded = false
}
