/*
 * Extension on AdSelectorProvider that takes the whole selection context yet returns null for
 * every input, so any caller must handle getting no AdSelector.
 */
package ad.selection

import android.app.Activity
import com.ixtenix.inventory.navidad.o7.config.AdUnitConfig
import engine.AdSelector
import selector.SelectorControllerContext
import services.AppServices
import storage.AdStorageController

fun AdSelectorProvider.createAdSelector(
    activity: Activity,
    adUnitConfig: AdUnitConfig,
    adAdapters: List<Any?>,
    stopConditions: List<*>,
    list: List<Any>?,
    adStorageController: AdStorageController,
    appServices: AppServices,
    selectorControllerContext: SelectorControllerContext
): AdSelector? = null
