/*
 * Holds the banner types treated as supported and starts an adapter's coroutine on the app's
 * scope. launchAdAdapter returns at once, and adAdapterCoroutine runs inside the launched job.
 */
package app.navidad.adapter

import ads.adapter2.AdAdapter
import ads.banner.BannerType
import app.services.AppServices
import app.util.coroutines.CoroutineScopeProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object AdLaunchUtils {
    @JvmField
    val supportedTypes: List<BannerType> = listOf(BannerType.BANNER, BannerType.MREC, BannerType.NATIVE)

    @JvmStatic
    fun launchAdAdapter(appServices: AppServices, adAdapter: AdAdapter) {
        // Assumes the services' scope provider is a CoroutineScopeProvider; any other type throws
        // ClassCastException here.
        val scope: CoroutineScope = (appServices.scopeProvider as CoroutineScopeProvider).scope
        scope.launch { adAdapterCoroutine(adAdapter, appServices) }
    }
}
