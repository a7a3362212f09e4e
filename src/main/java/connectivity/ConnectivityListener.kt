package connectivity

import app.selsanix.InitNewsRoutine
import app.selsanix.SelsaNixPresenter
import kotlinx.coroutines.launch

/** Back online: news that was asked for and not yet set up is set up now. */
class ConnectivityListener(private val presenter: SelsaNixPresenter, val kind: Int) : () -> Unit {
    override fun invoke() {
        if (presenter.newsInitRequested.get() && !presenter.initialized.get()) {
            presenter.scope.launch(block = InitNewsRoutine(presenter))
        }
    }
}
