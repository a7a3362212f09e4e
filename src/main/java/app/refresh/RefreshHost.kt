package app.refresh

import androidx.lifecycle.LifecycleOwner

/** Something that the refresh jobs refresh. */
interface RefreshHost {
    fun refresh()

    /** Whose lifecycle LifecycleCollector refreshes in, once on each resume. */
    val lifecycleProvider: LifecycleOwner

    /** What RefreshFlowJob refreshes on. */
    val refreshTrigger: RefreshTrigger
}
