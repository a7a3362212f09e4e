package ads3

import app.installed.AdConfig2
import app.installed.BillingTracker

object ConfigFetchCoroutine {

    /**
     * Acts as the liveConfig producer in FelisConfigCollector and returns fetchConfig() unchanged.
     */
    suspend operator fun invoke(config: AdConfig2): Any? {
        return (config as BillingTracker).fetchConfig()
    }
}
