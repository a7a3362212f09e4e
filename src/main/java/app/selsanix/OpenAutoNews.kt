package app.selsanix

import kotlinx.coroutines.CoroutineScope

/** Opens auto news: the news unit's ad when it has one, else the app's own auto news. */
class OpenAutoNews(private val presenter: SelsaNixPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.checkDspAutoNews(
            { presenter.engineMessenger.sendMessage("SelsaNixPlugin", "SetNewsClosed", "true") },
            { presenter.legacyManager.openAutoNews() },
        )
    }
}
