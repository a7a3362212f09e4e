/*
 * Implements the Navigation contract on top of a NavGraphController. Navigation requests are
 * turned into routes and run only once the activity is started. Results are parked in a
 * NavigationResultHolder and handed to listeners when the next destination shows, and Back goes
 * through registered listeners before the graph. Each listener registration also adds a
 * LifecycleBinding to the caller's lifecycle, so the listener is dropped on destroy. navContainer
 * and navController are late-initialised and must be assigned before destination changes,
 * navigation queries or Back handling reach them.
 */
package app.navigation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import app.core.addSynchronized
import app.core.removeSynchronized
import app.di.LazyValue
import app.navgraph.DestinationChangedListener
import app.navgraph.GraphDestination
import app.navgraph.NavGraphController
import app.navigation.api.BackPressedListener
import app.navigation.api.Destination
import app.navigation.api.Navigation
import app.navigation.api.NavigationResultListener
import app.navigation.api.NavigationStateListener
import app.navigation.config.NavigationConfig
import com.ixtenix.felis.navigation.impl.NavigationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class NavigationHost(
    val activity: FragmentActivity,
    val routeResolver: RouteResolver,
    val resultHolder: NavigationResultHolder,
    val config: NavigationConfig,
    val mainImmediateScope: LazyValue<CoroutineScope>,
) : Navigation, DestinationChangedListener {

    /**
     * Holds the last clickability applied to navContainer; starting at false means the container
     * is only touched once a destination makes it clickable.
     */
    var containerClickable = false

    lateinit var navContainer: View

    lateinit var navController: NavGraphController

    val stateListeners = ArrayList<NavigationStateListener>()

    val backPressedListeners = ArrayList<ScopedBackPressedListener>()

    override fun addOnBackPressedListener(lifecycleOwner: LifecycleOwner, listener: BackPressedListener) {
        val scopedListener = ScopedBackPressedListener(lifecycleOwner.lifecycle, listener)
        backPressedListeners.addSynchronized(scopedListener)
        lifecycleOwner.lifecycle.addObserver(LifecycleBinding(0, this, scopedListener))
    }

    override fun addOnNavigationResultListener(lifecycleOwner: LifecycleOwner, listener: NavigationResultListener) {
        val resultHolder = this.resultHolder
        // A result may already be waiting in the current entry, so the new listener alone is
        // offered it at once instead of waiting for the next destination change.
        resultHolder.listeners.addSynchronized(listener)
        val controller = resultHolder.controller
        if (controller != null) {
            val entry = controller.state.currentEntry()
            if (entry != null) {
                val savedStateHandle = entry.savedStateHandle
                if (savedStateHandle != null) {
                    NavigationResultHolder.consumePendingResult(savedStateHandle, listOf(listener))
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(LifecycleBinding(1, this, listener))
    }

    override fun addOnStateChangedListener(lifecycleOwner: LifecycleOwner, listener: NavigationStateListener) {
        stateListeners.addSynchronized(listener)
        lifecycleOwner.lifecycle.addObserver(LifecycleBinding(2, this, listener))
    }

    /**
     * Runs [action] on the main dispatcher once the activity is at least started.
     */
    fun runWhenStarted(action: () -> Unit) {
        // withStarted suspends until the lifecycle is at least STARTED, so navigation requested
        // while the activity is stopped runs when the activity starts again.
        mainImmediateScope.get().launch {
            activity.lifecycle.withStarted { action() }
        }
    }

    override fun currentDestinationId(): Int? {
        return navController.state.currentEntry()?.destination?.core?.id
    }

    override fun navigate(destination: Destination, requestCode: Int?) {
        val route = routeResolver.routeOf(destination)
        runWhenStarted(NavigateAction(route, this, destination.args, requestCode))
    }

    override fun navigate(destinations: List<Destination>, requestCode: Int?) {
        // Only the first destination receives the request code.
        destinations.forEachIndexed { index, destination ->
            navigate(destination, if (requestCode != null && index == 0) requestCode else null)
        }
    }

    override fun onDestinationChanged(controller: NavGraphController, destination: GraphDestination) {
        val resultHolder = this.resultHolder
        val state = controller.state
        val entry = state.currentEntry()
        if (entry != null) {
            val savedStateHandle = entry.savedStateHandle
            // Only an entry opened with a request code receives a result; if setResult was not
            // called, a result with code Int.MIN_VALUE and no data is stored instead.
            if (savedStateHandle != null && savedStateHandle.a<Int>("Navigation.reqCode") != null) {
                val result = resultHolder.pendingResult ?: NavigationResult(Int.MIN_VALUE, null)
                result.toString()
                savedStateHandle.c(result, "Navigation.result")
                // Clearing pendingResult means each result set by setResult is attached to at most
                // one entry.
                resultHolder.pendingResult = null
                NavigationResultHolder.consumePendingResult(savedStateHandle, resultHolder.listeners)
            }
        }
        val current = state.currentDestination()
        // The container is made non-clickable only on one specific destination id and is clickable
        // everywhere else.
        val clickable = !(current != null && current.core.id == 2131427926)
        if (containerClickable == clickable) {
            return
        }
        navContainer.isClickable = clickable
        containerClickable = clickable
        // Listeners are called on a snapshot copied under the list's lock, so a listener that
        // unregisters during its callback does not disturb the loop.
        val listeners = synchronized(stateListeners) {
            ArrayList(stateListeners)
        }
        for (listener in listeners) {
            listener.onStateChanged(clickable)
        }
    }

    override fun onBackPressed(): Boolean {
        val listeners = synchronized(this) {
            ArrayList(backPressedListeners)
        }
        // The first listener that returns true consumes Back, and the graph is not touched.
        for (listener in listeners) {
            if (listener.onBackPressed()) {
                return true
            }
        }
        // With no previous entry there is nothing to pop, so returning false lets the caller
        // handle Back.
        if (navController.previousEntry() == null) {
            return false
        }
        return navController.navigateBack()
    }

    /** Back (or Escape) goes to the navigation first; false when it has nothing to go back to. */
    fun handleBack(): Boolean = onBackPressed()

    /**
     * Closes the current destination, as a screen does once it has set its result; false when
     * there is nothing to close.
     */
    fun hasPendingNavigation(): Boolean = navController.navigateBack()

    /** Closes the current destination (as hasPendingNavigation). */
    fun navigateBack(): Boolean = navController.navigateBack()

    /** While [lifecycleOwner] lives, Back goes to [host] first. */
    fun observeDestinationChanges(lifecycleOwner: LifecycleOwner, host: navigation.AdViewHost) {
        addOnBackPressedListener(lifecycleOwner) { host.backPressed() }
    }

    override fun removeOnNavigationResultListener(listener: NavigationResultListener) {
        resultHolder.listeners.removeSynchronized(listener)
    }

    override fun setResult(resultCode: Int, data: Bundle?) {
        val resultHolder = this.resultHolder
        // The result is only stored here; it reaches listeners when onDestinationChanged next sees
        // an entry carrying a request code.
        resultHolder.pendingResult = NavigationResult(resultCode, data)
    }
}
