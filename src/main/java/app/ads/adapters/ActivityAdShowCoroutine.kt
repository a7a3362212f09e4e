package app.ads.adapters

import ads.bidding.AdCallback
import android.app.Activity
import app.rtb.RtbContext
import kotlinx.coroutines.CoroutineScope

/**
 * Renders the loaded ad on the given activity when the coroutine runs.
 */
internal class ActivityAdShowCoroutine(
    private val owner: AutoNewsAdapter,
    private val response: RtbContext,
    private val activity: Activity,
    private val listener: AdCallback
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used. Rendering goes to owner's adapter, with the caller's
     * listener wrapped in AdShowListener.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        owner.adapter.render(
            response,
            activity,
            AdShowListener(listener)
        )
    }
}
