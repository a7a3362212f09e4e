package news

import android.content.res.Configuration

/** What shows the news overlays to the player. */
interface PromoNewsView {
    /** Resume the engine once the news is ready to show. */
    fun resumeWhenReady()

    fun onConfigurationChanged(newConfig: Configuration)
}
