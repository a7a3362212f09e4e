package ads.interstitial

import ad.selection.AdSelectionController
import com.ixtenix.inventory.navidad.core.display.FullpageAdDisplayController
import inventory.adunit.AdLoader

/** The default interstitial unit. */
class InterstitialAdapter(selection: AdSelectionController, display: FullpageAdDisplayController) :
    AdLoader(selection, display)
