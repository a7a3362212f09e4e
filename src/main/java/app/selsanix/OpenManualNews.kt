package app.selsanix

import kotlinx.coroutines.CoroutineScope

/** Opens manual news: the news unit's ad when it has one, else the app's own manual news. */
class OpenManualNews(private val presenter: SelsaNixPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.checkDspManualNews(
            { presenter.engineMessenger.sendMessage("SelsaNixPlugin", "SetNewsClosed", "true") },
            { presenter.legacyManager.openManualNews() },
        )
    }
}
