package Ti

import kotlinx.coroutines.CoroutineScope

/** The mediation's app services as the event bus reads them: the scope its events run in. */
interface AppServices2 : ScopeProvider {
    val scope: CoroutineScope
}
