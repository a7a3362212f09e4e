package items

import adapters.MediaAdapter

/** A playlist row of the show case: its title (a click on it hands [mediaId] to [onTitleClick]) over its videos. */
class MediaRowItem(val title: String, val mediaId: String, val adapter: MediaAdapter, val onTitleClick: (String) -> Unit)
