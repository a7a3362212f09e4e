package launcher

import ad.selection.AdSelectorFactoryBundle
import ad.selection.AdUnitLauncher
import ad.selection.AdUnitListener
import ads3.AppServices
import android.app.Activity
import com.ixtenix.inventory.api.core.AdUnits
import container.AdViewContainer
import events.EventBus
import inventory.adunit.AdLoader
import network.AdNetworkConfig
import verification.VerificationProvider

/**
 * An ad unit placed in the app (its placement): its loader's selection loads it, and its display
 * shows it. Subclasses decide how a load is run.
 */
abstract class AdUnitLauncherBase(
    val verification: VerificationProvider,
    val selectors: AdSelectorFactoryBundle,
    val networkConfig: AdNetworkConfig,
    val loader: AdLoader,
    val appServices: AppServices,
    val container: AdViewContainer,
    val placement: AdUnits,
    val eventBus: EventBus,
) : AdUnitLauncher {

    val selection get() = loader.selection
    val display get() = loader.display

    /** The loaded ads of this unit, waiting to be shown. */
    val adCache get() = loader.selection.storage

    /** Gives the selection the activity, then hands [load] the unit to load. */
    protected fun startLoad(activity: Activity, load: (AdUnits) -> Unit) {
        loader.selection.setActivity(activity)
        load(placement)
    }

    protected suspend fun performLoad(adUnits: AdUnits, activity: Activity, listener: AdUnitListener) {
        loader.load(activity, listener)
    }
}
