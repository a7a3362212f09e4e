package listing

import androidx.paging.LoadState

/** The load state at a list's end: a row is shown there while a page loads or after one failed. */
class ListState(val loadState: LoadState)
