/*
 * Acts as a function object that, by factoryId, returns coroutine scopes, new collections and
 * flows, constants, a wired feature component or new Inneractive SDK objects. Ids 0, 10 and 17 all
 * read the same GraphHolder.instance.scope. Any id outside 0 to 28 yields a new fullscreen video
 * content controller.
 */
package navidad.factories

import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import dependencies.CoreDependencyProvider
import di.CoreComponentHolder
import feature.EntryPointFactory
import feature.FeatureComponent
import feature.RepositoryFactory
import fyberevents.FyberAdEventListener
import graph.BindingFactory
import injector.GraphHolder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import logic.ControllerFactory
import settings.StoredJsonReader

class SdkObjectSupplier(@JvmField val factoryId: Int) : () -> Any? {
    override fun invoke(): Any? = when (factoryId) {
        0 -> GraphHolder.instance.scope as CoroutineScope
        // No replay and room for 10 buffered values; once full, emit suspends rather than dropping
        // values.
        1 -> MutableSharedFlow<Any>(0, 10, BufferOverflow.SUSPEND)
        2 -> ConcurrentHashMap<Any, Any>()
        3 -> C.b0_2.a
        4 -> C4.d_2.a
        // Passes a fixed list of 17 network names.
        5 -> Jp.p_2.G0(
            arrayOf(
                "Amazon",
                "AdMob",
                "Applifier",
                "AppLovin",
                "BidMachine",
                "Bigo",
                "Facebook",
                "Fyber",
                "InMobi",
                "Mobvista",
                "Moloco",
                "Pangle",
                "SupersonicAds",
                "TaurusX",
                "Verve",
                "Vungle",
                "Yso"
            )
        )

        6 -> Unit
        7 -> true
        8 -> F4.b_2(Qq.W_2())
        // Falls back to an empty JSON object when the stored value is null.
        9 -> o3.a0_2.L(StoredJsonReader(2, null)) as String? ?: "{}"
        10 -> GraphHolder.instance.scope as CoroutineScope
        // Wires a FeatureComponent from the core component using dependency ids 22 to 25;
        // coreProvider must be set before ControllerFactory reads it, and the repository provider
        // feeds the controller, which feeds the binding and entry point.
        11 -> {
            val coreComponent = CoreComponentHolder.get()
            val component = FeatureComponent()
            component.coreProvider = CoreDependencyProvider(coreComponent, 24)
            val repositoryDependency = CoreDependencyProvider(coreComponent, 23)
            val repositoryProvider = Ml.b_2.b(RepositoryFactory(repositoryDependency))
            val controllerDependency = CoreDependencyProvider(coreComponent, 25)
            val controllerProvider = Ml.b_2.b(
                ControllerFactory(component.coreProvider, controllerDependency, repositoryProvider)
            )
            val bindingDependency = CoreDependencyProvider(coreComponent, 22)
            val bindingFactory = BindingFactory(24, controllerProvider, bindingDependency)
            component.entryProvider = Ml.d_2.a(EntryPointFactory(bindingFactory))
            component
        }
        12 -> Hq.A_2.b
        13 -> Hq.x_2.b
        14 -> Hq.u_2.b
        15 -> Hq.z_2.b
        16 -> Hq.e_2.b
        17 -> GraphHolder.instance.scope as CoroutineScope
        // Id 18 supplies null itself.
        18 -> null
        19 -> f1.w_2.Zero
        20 -> f1.w_2.Zero
        // Ids 21 to 28 come in groups: a unit controller, a newly created ad spot and, for the
        // first two groups, an event listener; each call makes new instances.
        21 -> InneractiveAdViewUnitController()
        22 -> InneractiveAdSpotManager.get().createSpot()
        23 -> FyberAdEventListener()
        24 -> InneractiveFullscreenUnitController()
        25 -> InneractiveAdSpotManager.get().createSpot()
        26 -> FyberAdEventListener()
        27 -> InneractiveFullscreenUnitController()
        28 -> InneractiveAdSpotManager.get().createSpot()
        else -> InneractiveFullscreenVideoContentController()
    }
}
