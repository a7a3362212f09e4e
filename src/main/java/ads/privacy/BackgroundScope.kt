package ads.privacy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Shared coroutine scope running on the default dispatcher under a supervisor job.
 */
object BackgroundScope {
    /**
     * SupervisorJob keeps one failing child from cancelling the scope's other coroutines.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
