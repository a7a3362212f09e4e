package registry

import loaders.FetcherTarget
import java.util.ServiceLoader

/** The targets that the app registers in META-INF/services. */
object ServiceRegistry {
    val fetcherTargets: Lazy<List<Any?>> = lazy { ServiceLoader.load(FetcherTarget::class.java).toList() }
    val secondaryTargets: Lazy<List<Any?>> = lazy { ServiceLoader.load(SecondaryTarget::class.java).toList() }

    /** A target of the second list. */
    interface SecondaryTarget
}
