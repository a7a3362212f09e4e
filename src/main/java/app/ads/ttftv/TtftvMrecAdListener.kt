/*
 * Turns an ad adapter's dismissal into an AdDismissed event on the app's event router. It is built
 * as a BaseAdStorage with the name "TtftvMrec", the event bus and false.
 */
package app.ads.ttftv

import ads.adapter2.AdLoadEvent
import ads.adapter2.BaseAdAdapter
import adstorage.BaseAdStorage
import com.ixtenix.inventory.navidad.core.events.types.AdDismissed
import events.EventBus
import ads3.AppServices

class TtftvMrecAdListener(
    val appServices: AppServices,
    eventBus: EventBus
) : BaseAdStorage("TtftvMrec", eventBus, false) {

    override fun onAdDismissed(eventArgs: AdLoadEvent?) {
        // Null event args, or an adapter whose adSession is null, dispatch nothing.
        if (eventArgs != null) {
            val adapter = eventArgs as BaseAdAdapter
            val adData = adapter.adSession
            if (adData != null) {
                // With a show time of 1000, a dismiss time of 6000 and a pausedTime of 1500,
                // realLife is 5000, so the event gets 3500 and then 5000 as its last two values.
                val realLife = adData.dismissTime() - adData.showTime()
                appServices.eventRouter.dispatch(
                    AdDismissed(
                        adData.adUnit,
                        adapter.adapterId,
                        adData.requestTime(),
                        adData.responseTime,
                        adData.adSelectorId,
                        adData.loadTime,
                        realLife - adData.pausedTime,
                        realLife
                    )
                )
            }
        }
    }
}
