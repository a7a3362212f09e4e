/*
 * Performs one banner load for a BannerAd2. It builds an image loader over the environment's
 * offline banner provider with the default banner ad unit and runs it on the default dispatcher.
 * It stores the result on the owner, then raises the owner's loaded callback or its failed
 * callback.
 */
package ad.banner

import android.app.Activity
import banner.BannerDispatchers
import banner.BannerImageLoader
import com.ixtenix.inventory.api.core.AdUnits
import errors.AdError2
import errors.AdErrorCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class BannerLoadCoroutine(
    private val owner: BannerAd2,
    private val dispatchers: BannerDispatchers,
    private val activity: Activity
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val imageLoader = BannerImageLoader(
            owner.appServices.environment.offlineBannerProvider,
            activity,
            dispatchers,
            null,
            AdUnits.DEFAULT_BANNER
        )
        // The assignment happens even when load returns null, so a failed load also clears any
        // earlier result; the callbacks below run after withContext returns to the caller's
        // context.
        owner.bannerResult = withContext(dispatchers.defaultDispatcher) {
            imageLoader.load()
        }
        val result = owner.bannerResult
        if (result != null) {
            // Raise callback loaded
            owner.onAdLoaded()
        } else {
            owner.onAdLoadFailed(AdError2(AdErrorCode.OTHER, "Provided offline Banner Bitmap is null"))
        }
    }
}
