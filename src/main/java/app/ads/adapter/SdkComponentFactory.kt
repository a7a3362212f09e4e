/*
 * Produces an object for the index fixed at construction, so one instance always takes the same
 * branch on every call. Several indexes repeat one construction, such as a new initializer, a new
 * fullscreen controller or a new spot from the spot manager. Others return values from getters or
 * from ServiceLocator checks. The result is typed Any?, so callers must know which type each index
 * yields and cast it. Any index outside 0 to 28 yields a new CompliancePreferenceCollector.
 */
package app.ads.adapter

import compliance.collector.CompliancePreferenceCollector
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import fyber.adapter.FyberInitializer
import app.network.ServiceEntry
import registry.ServiceRegistry
import registry.ServiceProvider
import sequences.Sequences
import composeui.ComposeDefaults
import composeui.ComposeValue
import compat.ServiceLocator
import compat.VersionProvider
import platform.PlatformInstance
import java.lang.reflect.Modifier
import java.util.ServiceConfigurationError

class SdkComponentFactory(private val idx: Int) : () -> Any? {
    override operator fun invoke() : Any? = when (idx) {
        0 -> FyberInitializer()
        1 -> {
            // fixed provider list used in place of a service lookup
            val iterator = try {
                listOf(ServiceEntry()).iterator()
            } catch (e: Throwable) {
                // A failure while building the iterator is rethrown as ServiceConfigurationError,
                // keeping the original exception as its cause.
                throw ServiceConfigurationError(e.message, e)
            }
            // With the single ServiceEntry, the registry is built from exactly one provider.
            ServiceRegistry.fromProviders(Sequences.toList(Sequences.asSequence(iterator)))
        }
        2 -> {
            val iterator = try {
                // This branch supplies an empty provider list, so the registry is built from zero
                // providers.
                listOf<ServiceProvider>().iterator()
            } catch (e: Throwable) {
                throw ServiceConfigurationError(e.message, e)
            }
            ServiceRegistry.fromProviders(Sequences.toList(Sequences.asSequence(iterator)))
        }
        3 -> PlatformInstance.get().current()
        4 -> InneractiveAdViewUnitController()
        5 -> InneractiveAdSpotManager.get().createSpot()
        6 -> FyberInitializer()
        7 -> InneractiveFullscreenUnitController()
        8 -> InneractiveAdSpotManager.get().createSpot()
        9 -> FyberInitializer()
        10 -> InneractiveFullscreenUnitController()
        11 -> InneractiveAdSpotManager.get().createSpot()
        12 -> InneractiveFullscreenVideoContentController()
        13 -> FyberInitializer()
        14 -> InneractiveFullscreenUnitController()
        15 -> InneractiveAdSpotManager.get().createSpot()
        16 -> FyberInitializer()
        17 -> {
            // The value is read and discarded, and this index always returns null.
            ComposeDefaults.compositionLocal
            null
        }
        18 -> ComposeValue.instance
        19 -> ServiceLocator.checkProvider()
        20 -> ServiceLocator.checkComponent()
        21 -> ServiceLocator.checkVersion()
        22 -> ServiceLocator.checkListener()
        // true when VersionProvider.a() is public and returns a String
        23 -> VersionProvider::class.java.getMethod("a").let { method ->
            Modifier.isPublic(method.modifiers) && method.returnType == String::class.java
        }
        24 -> ServiceLocator.checkConsumer()
        25 -> ServiceLocator.checkCallback()
        26 -> ServiceLocator.checkInterface()
        27 -> ServiceLocator.checkClass()
        28 -> ServiceLocator.checkMethod()
        else -> CompliancePreferenceCollector()
    }
}
