package ads.mrec

import ad.selection.AdSelectionController
import com.ixtenix.inventory.navidad.core.display.ContainerAdDisplayController

/** The MREC unit: its selection and the display that puts the ad in the app's container. */
internal interface PreferenceCollectorManager {
    val selection: AdSelectionController
    val display: ContainerAdDisplayController
}
