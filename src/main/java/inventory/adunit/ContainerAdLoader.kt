package inventory.adunit

import ad.selection.AdSelectionController
import ads.mrec.PreferenceCollectorManager
import ads2.IapOfferFailedState
import ads2.IapOfferLoadedState
import ads2.IapOfferState
import ads3.AdUnitSwitchMap
import ads3.MrecAdUnit
import android.app.Activity
import com.ixtenix.inventory.navidad.core.display.ContainerAdDisplayController
import kotlinx.coroutines.runInterruptible
import navidad.adapters.ad.ComplianceConfig

/** An ad unit shown in the app's own container (MREC, dream bubble): its selection loads, its display shows. */
internal class ContainerAdLoader(
    override val selection: AdSelectionController,
    override val display: ContainerAdDisplayController,
) : MrecAdUnit, AdUnitSwitchMap, PreferenceCollectorManager, ComplianceConfig {

    /** Runs the selection on the caller's (background) dispatcher; a cancelled load interrupts it. */
    override suspend fun load(activity: Activity): IapOfferState =
        if (runInterruptible { selection.load(activity) }) IapOfferLoadedState else IapOfferFailedState
}
