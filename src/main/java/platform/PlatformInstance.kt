package platform

import java.util.ServiceLoader

/** The platform component of the process: the one that META-INF/services lists, if any. */
object PlatformInstance {
    val platform: Lazy<Any?> = lazy { ServiceLoader.load(Platform::class.java).firstOrNull() }
}
