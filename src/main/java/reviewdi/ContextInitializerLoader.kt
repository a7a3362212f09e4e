package reviewdi

import app.context.ContextInitializer
import reviewprovider.ContextService
import javax.inject.Provider

/** Gives the review's initializer, loaded with the service's context. */
object ContextInitializerLoader {
    fun load(service: ContextService): Provider<Any?> = Provider {
        ContextInitializer().apply { load(service.dependencies.context) }
    }
}
