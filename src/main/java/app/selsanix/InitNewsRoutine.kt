package app.selsanix

import kotlinx.coroutines.CoroutineScope

/** Checks which news can show and sets the news up. */
class InitNewsRoutine(private val presenter: SelsaNixPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = presenter.checkAndInitNews()
}
