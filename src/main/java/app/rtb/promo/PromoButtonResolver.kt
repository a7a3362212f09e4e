/*
 * Decides whether the ad-server config has a promo-button ad unit. It also turns an RTB response
 * into a promo button whose image points at a locally cached file. The first bid of the first seat
 * bid supplies markup that is parsed as PromoButton JSON. Any missing step or parse failure
 * returns early and leaves resolvedButton unchanged, while a failed image cache sets it to null.
 */
package app.rtb.promo

import android.content.Context
import app.installed.AdConfig2
import app.settings.RtbClient
import com.ixtenix.felis.core.rtb.dto.RtbPromoCreative
import com.ixtenix.felis.core.rtb.util.LanviTecAdUnit
import connectivity.ConnectivityObserver
import image.cacheImage
import json.JsonParser
import lifecycle.provider.ApplicationState
import response.RtbResult
import devicetime.DeviceClock

class PromoButtonResolver(
    private val context: Context,
    private val config: AdConfig2,
    private val rtb: RtbClient,
    private val jsonParser: JsonParser,
    private val applicationState: ApplicationState,
    private val connectivityObserver: ConnectivityObserver,
    private val deviceTime: DeviceClock,
) {

    var resolvedButton: RtbPromoCreative.PromoButton? = null
        private set

    suspend fun isPromoButtonAvailable(): Boolean {
        val lanviTec = config.loadAdServerModel()
        // A null model or null unit list counts as unavailable.
        return lanviTec?.adUnits?.any {
            it.adUnitId == LanviTecAdUnit.PROMO_BUTTON.id
        } ?: false
    }

    private suspend fun resolvePromoButtonCreative(result: RtbResult) {
        val adMarkup = result.bodyData
            ?.seatBids?.firstOrNull()
            ?.bids?.firstOrNull()
            ?.adMarkup ?: return

        // Parse exceptions become null, which ends resolution without changing resolvedButton.
        val button = runCatching {
            jsonParser.parse(RtbPromoCreative.PromoButton::class.java, adMarkup)
        }.getOrNull() ?: return

        // Replaces the remote image with the locally cached copy; no button when caching fails.
        val imagePath = cacheImage(context, button.imageUrl)
        resolvedButton = if (imagePath != null) {
            // Only the image is replaced; the click and tracking URLs are copied unchanged.
            RtbPromoCreative.PromoButton(imagePath, button.clickUrl, button.impressionUrl, button.clickTrackingUrl)
        } else {
            null
        }
    }
}
