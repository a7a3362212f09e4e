package ad.selection

import ads3.AppServices
import app.events.PersistenceServiceImpl
import com.ixtenix.felis.errorreporting.FelisErrorReporting

// Reports the throwable only when the inventory config enables non-fatal error reporting.
private suspend fun AppServices.nonFatalError(throwable: Throwable) {
    (this.persistenceService as PersistenceServiceImpl).loadInventoryConfig()
        ?.navidad
        ?.nonFatalErrorReporting
        ?.let { enabled ->
            if (enabled) FelisErrorReporting.reportNonFatalError(throwable)
        }
}
