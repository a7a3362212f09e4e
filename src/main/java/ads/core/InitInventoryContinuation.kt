/*
 * Initializes the SDK inside a timed "InitInventory" measurement, then registers the controller as
 * a lifecycle observer on the main thread, so lifecycle callbacks start only after initialization.
 */
package ads.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import performance.PerformanceTracer

suspend fun AdController2.initInventory(
    isTestMode: Boolean,
    existingFeature: Boolean,
    hasLegacy: Boolean,
    adProviderProxyFactories: List<AdProviderProxyFactory>
) {
    (performanceTracker as PerformanceTracer).measure("InitInventory") {
        // existingFeature and hasLegacy are passed on by position as smartBannersEnabled and
        // isPaidUser.
        initSdk(isTestMode, existingFeature, hasLegacy, adProviderProxyFactories)
    }

    withContext(Dispatchers.Main) {
        lifecycle.addObserver(this@initInventory)
    }
}
