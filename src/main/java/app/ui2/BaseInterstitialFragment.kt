/*
 * Maps navigation destination ids to ad placements and reports each screen change to an
 * InterstitialController. onCreate takes the controller from the screen component. onViewCreated
 * then resolves the current and previous placements and registers the fragment as a destination
 * listener. On the first entry of a flow, it also preloads an ad and reports a transition from
 * Game. openGame and onBack call prepareScreen and report the outgoing transition. When they leave
 * for Game, they clear the shared firstEntryHandled flag so the next entry counts as first again.
 */
package app.ui2

import android.os.Bundle
import android.view.View
import core.CoreExtensions
import di.ScreenComponent
import di.ScreenComponentImpl
import app.util2.CommonUtils
import fragments.CoroutineUtils
import insets.SafeArea
import ads.AdPlacement
import ads.InterstitialController
import lambdas.ComponentLookup
import app.navigation.NavigationHost
import navigation.DestinationListener
import screens.BaseScreenFragment
import app.animation.MultiTask

/**
 * Base fragment for screens that report their transitions to the interstitial.
 * @param TInput type of the input parameter of the navigation destination
 * @param TData type of the navigation destination's data.
 * */
abstract class BaseInterstitialFragment<TInput, TData : Any> : BaseScreenFragment<TInput, TData>(),
    DestinationListener {
    /**
     * The flag sits in the companion, so every subclass and instance shares it. It is only cleared
     * when navigation heads to Game.
     */
    companion object {
        // Whether the first screen of this flow has already been reported to the interstitial.
        var firstEntryHandled = false
    }

    /**
     * The component is created on first access of viewModel and cast to ScreenComponent at that
     * point.
     */
    val viewModelLazy = lazy(ComponentLookup(this, 13))

    val viewModel: ScreenComponent
        get() = viewModelLazy.value as ScreenComponent

    /**
     * Both are set in onViewCreated. Calling openGame or onBack before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentScreen: AdPlacement
    lateinit var previousScreen: AdPlacement

    lateinit var interstitial: InterstitialController

    abstract fun prepareScreen()

    final override fun getLayoutResId(): Int = 2131099747

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        interstitial = (viewModel as ScreenComponentImpl).interstitialHolder.get() as InterstitialController
        CoreExtensions.initialize((viewModel as ScreenComponentImpl).dependencies.provideStartup())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val navigationHost = CoroutineUtils.findNavigator(this) as NavigationHost
        val currentId = navigationHost.currentDestinationId()
        if (currentId != null) {
            // Only the three known ids give a placement. An unknown id falls through to the same
            // IllegalStateException as a null id.
            val current = when (currentId) {
                2131428723 -> AdPlacement.ShowCase
                2131428722 -> AdPlacement.Playlist
                2131428721 -> AdPlacement.Player
                else -> null
            }
            if (current != null) {
                currentScreen = current
                val previousId = navigationHost.navController.previousEntry()
                    ?.destination
                    ?.let { it.descriptor.id }
                // A missing or unknown previous entry counts as Game, so going back from the first
                // screen reports a transition to Game and resets the flow.
                previousScreen = when (previousId) {
                    2131428723 -> AdPlacement.ShowCase
                    2131428722 -> AdPlacement.Playlist
                    2131428721 -> AdPlacement.Player
                    else -> AdPlacement.Game
                }
                navigationHost.addListener(viewLifecycleOwner, this)

                // The flag is set before preloading, so later screens in the same flow skip this
                // block even though they also pass through onViewCreated.
                if (!firstEntryHandled) {
                    firstEntryHandled = true
                    interstitial.preload()
                    // We simulate this as if it was a navigation from the game to the first screen that the user sees.
                    interstitial.onTransition(AdPlacement.Game, currentScreen)
                }
                return
            }
        }
        throw IllegalStateException("current back stack entry id is null")
    }

    override fun onSafeAreaChanged(safeArea: SafeArea) {
        // The top and sides follow the safe area while the bottom padding stays 0. Nothing happens
        // when the view or the child with that id is missing.
        view?.findViewById<View>(2131428349)
            ?.setPadding(safeArea.left, safeArea.top, safeArea.right, 0)
    }

    fun openGame() {
        val starterActivity = requireActivity()
        prepareScreen()
        val navigationHost = CoroutineUtils.findNavigator(this) as NavigationHost
        navigationHost.execute(MultiTask(3, 2131427923, navigationHost))
        // The transition is reported once navigation is requested, and then the flag is cleared so
        // the first screen shown after the game counts as a first entry.
        interstitial.onTransition(currentScreen, AdPlacement.Game)
        firstEntryHandled = false
        interstitial.lifecycleListener?.dispatch()
        CommonUtils.applyRequestedOrientation(starterActivity)
    }

    override fun onBack(): Boolean {
        prepareScreen()
        interstitial.onTransition(currentScreen, previousScreen)
        // Returning to Game repeats openGame's reset, lifecycle dispatch and orientation step,
        // without the navigation call.
        if (previousScreen == AdPlacement.Game) {
            firstEntryHandled = false
            interstitial.lifecycleListener?.dispatch()
            CommonUtils.applyRequestedOrientation(requireActivity())
        }
        return false
    }
}
