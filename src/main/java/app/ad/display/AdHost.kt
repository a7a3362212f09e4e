package app.ad.display

import android.view.ViewGroup
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/** An ad that a screen hosts in its own container: the gallery's MREC. */
interface AdHost {
    val scope: CoroutineScope
    val dispatcher: CoroutineDispatcher

    /** Loads the ad; [onLoad] or [onFail] tells how it went. */
    suspend fun loadMrecCoroutine(onLoad: () -> Unit, onFail: () -> Unit)

    fun showAd(container: ViewGroup)

    suspend fun hideMrecCoroutine()
}
