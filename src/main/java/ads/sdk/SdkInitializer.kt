package ads.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineScope

/** The header-bidding step that Moloco's adapters run before an auction: fetches the bidder token. */
class SdkInitializer(private val activity: Activity) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = BidLoader.getBidToken(activity)
}
