/*
 * Holds the ad selector factory, the stop condition factory and the selector processor factory as
 * read-only properties, so the three can be passed together as one value.
 */
package ad.selection

import app.ads.mediation.AdSelectorFactory
import selectorfactory.AdSelectorProcessorFactory
import com.ixtenix.inventory.navidad.core.factories.StopConditionFactory

class AdSelectorFactoryBundle(
    adSelectorFactory: AdSelectorFactory,
    stopConditionFactory: StopConditionFactory,
    adSelectorProcessorFactory: AdSelectorProcessorFactory
) {
    val adSelectorFactory = adSelectorFactory
    val stopConditionFactory = stopConditionFactory
    val adSelectorProcessorFactory = adSelectorProcessorFactory
}
