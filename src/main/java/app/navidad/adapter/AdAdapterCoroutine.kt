/*
 * Suspends until the adapter's placement data condition (SwitchableInvoker kind 0) and an
 * AdShowAction built with 1 are handed to waitFor.
 */
package app.navidad.adapter

import ads.adapter2.AdAdapter
import app.navidad.actions.AdShowAction
import app.services.AppServices
import app.util.coroutines.waitFor

suspend fun adAdapterCoroutine(
    adAdapter: AdAdapter,
    appServices: AppServices
) {
    waitFor(condition = SwitchableInvoker(adAdapter, 0), action = AdShowAction(1, adAdapter, appServices))
}
