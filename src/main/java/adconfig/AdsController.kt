package adconfig

import com.ixtenix.felis.core.config.domain.Ads

/** Keeps the ads' configuration and hands its events to the handlers, in order. */
class AdsController(private val handlers: List<(AdsControllerEvent) -> Unit>) {
    var ads: Ads? = null

    fun dispatch(event: AdsControllerEvent) = handlers.forEach { it(event) }
}
