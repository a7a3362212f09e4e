package items

import com.ixtenix.felis.videogallery.jw.domain.ShowCaseEntry

/** A featured video of the show case; a click hands its media id to [onClick]. */
class EntryItem(val entry: ShowCaseEntry, val onClick: (String) -> Unit)
