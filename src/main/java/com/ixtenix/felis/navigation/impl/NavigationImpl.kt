/*
 * Routes screen navigation for a FragmentActivity through a Jetpack NavController that
 * bindContainer takes from an inflated host fragment. Every navigate and clearBackStack call is
 * queued as a block that runs on the main scope once the activity is at least started. Request
 * codes and pending results go through NavigationResultHandler, and onDestinationChanged hands
 * results to the entry that made the request. The same callback tracks whether the stack has left
 * the start placeholder, and tells result listeners only when that state changes. Back handling
 * asks the registered back-press wrappers first and pops the stack only if none handles it.
 */
package com.ixtenix.felis.navigation.impl

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.BoolRes
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.NavHost
import androidx.navigation.NavOptions
import collectionutils.addSynchronized
import collectionutils.forEachSynchronized
import collectionutils.removeSynchronized
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.navigation.R
import containerhost.ContainerHost
import containerhost.ContainerHostImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import destination.Destination
import destination.Navigator
import navigationsupport.DeepLinkAction
import navigationsupport.DeepLinkFactory
import navigationsupport.LifecycleListener
import navigationsupport.NavigationResultHandler
import yo.a_2

public class NavigationImpl(
    private val activity: FragmentActivity,
    private val deepLinkFactory: DeepLinkFactory,
    private val resultHandler: NavigationResultHandler,
    hostBinder: ContainerHostImpl?,
    private val mainImmediateScope: a_2<CoroutineScope>
) : Navigation, NavController.OnDestinationChangedListener {

    /**
     * Keeps the constructor argument typed as the ContainerHost interface; it is null when no
     * container host is supplied, and each use is then skipped.
     */
    private val hostBinder: ContainerHost? = hostBinder

    /**
     * Set only in bindContainer, so bindContainer must run before any navigation, back or
     * destination-change call, or the lateinit access throws.
     */
    private lateinit var navContainer: View
    private lateinit var navController: NavController

    private val destinationListeners = ArrayList<Navigation.ResultListener>()
    private val lifecycleListeners = ArrayList<LifecycleListener>()

    /**
     * True while the current destination is not the start placeholder; it starts false, matching
     * the placeholder.
     */
    private var atStartDestination = false

    override val currentDestinationId: Int?
        get() = navController.currentBackStackEntry?.destination?.id

    override val startDestinationId: Int?
        get() = navController.graph.startDestinationId

    override fun navigate(destination: Destination, requestCode: Int?) {
        val uri = deepLinkFactory.createUrl(destination)
        // DeepLinkAction is passed as the block, so deep-link navigation is also delayed until the
        // activity is started.
        val action = DeepLinkAction(uri, this, destination.clearTop, requestCode)
        executeNavigationAction(action)
    }

    override fun navigate(directions: NavDirections, requestCode: Int?) {
        executeNavigationAction {
            val navController = navController
            // Navigates only when the current destination defines this action; otherwise the call
            // is ignored and no request code is stored.
            val id = navController.currentDestination?.getAction(directions.actionId)
            if (id != null) {
                requestCode?.let { resultHandler.setRequestCode(it) }
                navController.navigate(directions, buildNavOptions())
            }
        }
    }

    override fun navigate(destinations: List<Destination>, requestCode: Int?) {
        destinations.onEachIndexed { index, destination ->
            navigate(
                destination = destination,
                requestCode = requestCode?.takeIf { index == 0 },
            )
        }
    }

    override fun navigate(
        destinationId: Int,
        enterAnimated: Boolean,
        args: Bundle?,
        requestCode: Int?
    ) {
        executeNavigationAction {
            // The host is told whether to animate before the navigation starts.
            hostBinder?.setActive(enterAnimated)
            requestCode?.let { resultHandler.setRequestCode(it) }
            navController.navigate(destinationId, args, buildNavOptions())
        }
    }

    override fun setResult(resultCode: Int, data: Bundle?) {
        // Kept until the next destination change, which hands it to the entry that asked for it.
        resultHandler.pendingResult = NavigationResult(resultCode, data)
    }

    override fun canNavigate(destination: Destination): Boolean {
        val url = deepLinkFactory.createUrl(destination)
        val request = NavDeepLinkRequest.Builder.fromUri(Uri.parse(url)).build()
        return navController.graph.hasDeepLink(request)
    }

    override fun canGoBack(): Boolean {
        // Iterates a copy, so listener callbacks do not run over the shared list; any stops at the
        // first wrapper that handles back.
        val requestsConsumed = synchronized(this) { ArrayList(lifecycleListeners) }
            .any { it.canHandleBack() }
        if (requestsConsumed) {
            return true
        }
        // With no entry below the current one there is nothing to pop, so the caller gets false.
        if (navController.previousBackStackEntry == null) return false

        return navController.popBackStack()
    }

    override fun clearBackStack(destinationId: Int?) {
        executeNavigationAction {
            // With no id, pops down to the start placeholder and keeps it; with an id, that entry
            // is popped as well.
            navController.popBackStack(
                /* destinationId = */ destinationId ?: R.id.felis_navigation_start_destination,
                /* inclusive = */ (destinationId != null)
            )
        }
    }

    override fun <TArgs> observeDestinationArgs(navigator: Navigator<TArgs>) {
        // A navigator is bound to only one Navigation at a time; the binding is cleared when the
        // activity is destroyed, so a new instance can take it.
        if (navigator.navigation != null) return

        navigator.navigation = this
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                navigator.navigation = null
            }
        })
    }

    override fun bindContainer(container: ViewGroup, @IdRes containerId: Int?) {
        // Inflated without attaching, so hostBinder can bind the view before it is added to the
        // container.
        navContainer = LayoutInflater.from(container.context).inflate(
            R.layout.felis_navigation_container,
            container,
            false,
        )
        hostBinder?.bind(
            navigation = this,
            lifecycleOwner = activity,
            navContentView = navContainer,
            containerId = containerId,
        )
        container.addView(navContainer)

        // The host fragment must exist once the container is added; the cast throws if that
        // fragment is not a NavHost.
        val navHost = activity.supportFragmentManager.findFragmentById(
            R.id.felis_navigation_host_fragment
        ) as NavHost

        navController = navHost.navController
        navController.addOnDestinationChangedListener(this)
        // Gives the result handler the controller that addActivityResultHandler reads later.
        resultHandler.navController = navController
    }

    override fun addActivityResultHandler(
        lifecycleOwner: LifecycleOwner,
        listener: Navigation.ActivityResultHandler
    ) {
        resultHandler.listeners.addSynchronized(listener)
        // A result already stored on the current entry is handed to the new listener at once.
        resultHandler.navController?.currentBackStackEntry?.savedStateHandle?.let {
            NavigationResultHandler.notifyListeners(it, listOf(listener))
        }

        // The listener is removed when its owner is destroyed, so no manual removal is needed.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                resultHandler.listeners.removeSynchronized(listener)
            }
        })
    }

    override fun removeActivityResultHandler(listener: Navigation.ActivityResultHandler) {
        resultHandler.listeners.removeSynchronized(listener)
    }

    override fun addResultListener(
        lifecycleOwner: LifecycleOwner,
        listener: Navigation.ResultListener
    ) {
        destinationListeners.addSynchronized(listener)

        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                destinationListeners.removeSynchronized(listener)
            }
        })
    }

    override fun addBackPressListener(
        lifecycleOwner: LifecycleOwner,
        listener: Navigation.BackPressListener
    ) {
        val container = LifecycleListener(lifecycleOwner.lifecycle, listener)
        lifecycleListeners.addSynchronized(container)

        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                lifecycleListeners.removeSynchronized(container)
            }

        })
    }

    override fun removeBackPressListener(listener: Navigation.BackPressListener) {
        // Removes every wrapper whose listener equals the given one, so duplicate registrations
        // all go.
        synchronized(lifecycleListeners) {
            val iterator = lifecycleListeners.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().listener == listener) {
                    iterator.remove()
                }
            }
        }
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        args: Bundle?
    ) {
        // An entry that made a request receives the pending result, or an empty one.
        controller.currentBackStackEntry?.savedStateHandle?.let { savedStateHandle ->
            savedStateHandle.get<Int>("Navigation.reqCode")?.let {
                // With no pending result, the requesting entry receives result code Int.MIN_VALUE
                // and null data.
                val result = resultHandler.pendingResult ?: NavigationResult(Int.MIN_VALUE, null)
                savedStateHandle.set("Navigation.result", result)
                // Cleared so a result is delivered only once.
                resultHandler.pendingResult = null
                NavigationResultHandler.notifyListeners(savedStateHandle, resultHandler.listeners)
            }
        }

        val atStart = controller.currentDestination?.id == R.id.felis_navigation_start_destination
        // Holds true when the current destination is not the start placeholder.
        val atStartDestination = !atStart

        // Listeners hear only transitions: moving between two non-start destinations fires
        // nothing.
        if (this.atStartDestination == atStartDestination) return

        // The container takes clicks only while a destination is shown over the start placeholder.
        navContainer.isClickable = atStartDestination
        this.atStartDestination = atStartDestination

        destinationListeners.forEachSynchronized {
            it.onFinished(atStartDestination)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        @BoolRes val restoreAllowedId = R.bool.felis_navigation_enable_restore
        // When restoring is disabled by the resource, the saved fragment state is removed, so
        // fragments are not recreated from it.
        if (!activity.resources.getBoolean(restoreAllowedId)) {
            outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
                ?.remove("android:support:fragments")
        }
    }

    private fun executeNavigationAction(block: () -> Unit) {
        // Each block waits, suspended, until the activity reaches STARTED, so navigation never
        // runs while the activity is stopped.
        mainImmediateScope.get().launch {
            activity.lifecycle.withStarted {
                block()
            }
        }
    }

    private fun buildNavOptions(): NavOptions {
        // A new screen slides in while the old one stays still; on pop the leaving screen animates
        // out and the revealed one does not animate.
        return NavOptions.Builder()
            .setEnterAnim(R.anim.felis_navigation_anim_enter)
            .setExitAnim(R.anim.felis_navigation_no_anim)
            .setPopEnterAnim(R.anim.felis_navigation_no_anim)
            .setPopExitAnim(R.anim.felis_navigation_anim_exit)
            .build()
    }
}
