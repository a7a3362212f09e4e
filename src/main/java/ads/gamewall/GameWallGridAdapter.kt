package ads.gamewall

import ad.result.AdResultCache
import ad.selection.AdSelectionController
import com.ixtenix.inventory.navidad.core.display.FullpageAdDisplayController

/** The game-wall grid unit: its selection, its display and the selection's cache. */
interface GameWallGridAdapter {
    val selection: AdSelectionController
    val display: FullpageAdDisplayController
    val adapter: CachedSelection?
}

/** A selection whose loaded ads stay in a cache. */
interface CachedSelection {
    val adCache: AdResultCache
}
