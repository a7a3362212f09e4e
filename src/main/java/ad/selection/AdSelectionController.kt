package ad.selection

import android.app.Activity
import com.ixtenix.inventory.api.O7AdsLoadCallback
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistry
import com.ixtenix.inventory.navidad.core.common.AdSelectorResults
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService
import com.ixtenix.inventory.navidad.core.factories.StopConditionFactory
import com.ixtenix.inventory.navidad.core.selection.AdSelector
import com.ixtenix.inventory.navidad.core.selection.context.SelectorControllerContext
import com.ixtenix.inventory.navidad.core.storage.AdStorageController
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates
import java.lang.ref.WeakReference

/**
 * One ad unit's selection: reads the unit's config, has the registry make the config's adapters,
 * and runs the selector over them until a stop condition holds. Loaded ads wait in the storage
 * until they are shown.
 */
class AdSelectionController(
    private val adSelectorType: AdSelectors,
    private val selector: AdSelector,
    val storage: AdStorageController<*>,
    private val adAdapterRegistry: AdAdapterRegistry,
    private val appServices: AppServices,
    private val taskExecutorService: TaskExecutorService,
    /** The unit's header-bidding selection, which runs when the unit's config names its selector. */
    private val headerBidding: Pair<AdSelectors, AdSelector>? = null,
) {
    private var activity: WeakReference<Activity>? = null
    private var selectionId = 0L

    fun setActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    /** Runs one selection, blocking until it ends; true when an ad is ready to show. */
    fun load(activity: Activity, callback: O7AdsLoadCallback? = null): Boolean {
        setActivity(activity)
        if (readyResult() != null) return true
        val adUnit = adSelectorType.adUnitType
        val adUnitConfig = appServices.adConfigTranslator.getAdUnitConfig(adUnit) ?: return false
        val (adSelectorType, selector) = headerBidding?.takeIf { it.first.beSelectorId in adUnitConfig.adSelectorConfigs } ?: (adSelectorType to selector)
        val adapters: List<AdAdapter> = adAdapterRegistry.getAdAdapters(adUnitConfig, adSelectorType, taskExecutorService, null, activity)
        val stopConditions = StopConditionFactory().createInstanceList(adUnitConfig.adSelectorConfigs[adSelectorType.beSelectorId])
        val context = SelectorControllerContext.SelectorControllerContextBuilder(adUnit, callback, ++selectionId).build()
        val result = selector.startSelection(activity, adUnitConfig, adapters, stopConditions, storage, appServices, context)
        return result == AdSelectorResults.FINISHED_FILL && readyResult() != null
    }

    /** The first loaded ad that is still ready to show. */
    fun readyResult(): AdUnitResult<*>? =
        storage.storage.filterIsInstance<AdUnitResult<*>>().firstOrNull { it.state == AdUnitResultStates.READY }
}
