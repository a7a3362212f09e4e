package showcasescreen

import com.ixtenix.felis.videogallery.jw.domain.ConfigResponse
import com.ixtenix.felis.videogallery.jw.domain.ShowCaseEntry
import com.ixtenix.felis.videogallery.jw.domain.ShowCaseMedia

/** What the show case shows: its featured videos, its playlist rows, and the config they came from. */
class ShowCaseData(val entries: List<ShowCaseEntry>, val media: List<ShowCaseMedia>, val config: ConfigResponse)
