/*
 * Finds the rendering control of the ad unit whose id matches the given unit, using the server
 * model from config. It returns null when that model is null or no unit matches. The first match
 * wins.
 */
package ads.hub

import ke.LanviTecCreative
import app.installed.AdConfig2
import app.settings.RtbClient
import com.ixtenix.felis.core.rtb.util.LanviTecAdUnit
import connectivity.ConnectivityObserver
import devicetime.DeviceClock
import lifecycle.provider.ApplicationState

class LanviTecLookup(
    private val config: AdConfig2,
    private val rtb: RtbClient,
    private val applicationState: ApplicationState,
    private val connectivityObserver: ConnectivityObserver,
    private val deviceTime: DeviceClock,
) {
    suspend fun findLanviTecAd(lanviTecUnit: LanviTecAdUnit): LanviTecCreative? {
        val servers = config.loadAdServerModel() ?: return null
        val match = servers.adUnits.firstOrNull { it.adUnitId == lanviTecUnit.getId() }
        return match?.renderingControl
    }
}
