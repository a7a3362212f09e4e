/*
 * Hosts a full-screen video screen built on a JW Player view, with a close button and an optional
 * image-link button. onCreate gets the tracker and interstitial controller, starts an async
 * interstitial decision, applies the requested orientation and prepares the player. createView
 * builds the binding, onViewCreated wires the player into SystemUiController and
 * PlaybackController and resets the tracker, and showData hands the PlayerConfig to the player.
 * Every close goes through finishWithResult, which posts a result and either navigates back at
 * once or leaves that to onConfigurationChanged when an orientation change must come first.
 */
package com.ixtenix.felis.videogallery.jw.ui.screen.cinema

import ads.InterstitialController

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs

import base.BaseFragment

import bindings.ViewLookup

import androidx.core.os.bundleOf

import dagger.internal.Preconditions

import cinema.CinemaFragmentArgs
import cinema.CinemaInput
import cinema.CinemaViewModel

import com.jwplayer.pub.api.JWPlayer
import com.jwplayer.pub.api.UiGroup
import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.view.JWPlayerView
import com.ixtenix.felis.videogallery.core.tracker.model.Ads
import com.ixtenix.felis.videogallery.core.tracker.model.Video
import com.ixtenix.felis.videogallery.jw.R

import controllers.PlaybackController
import controllers.SystemUiController

import databinding.FelisVgFragmentCinemaBinding

import di.AppComponent
import di.AppComponentImpl
import di.TrackerProvider

import extensions.navigationHost

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

import layoutfix.LayoutFixListener

import navigation.AdViewHost

import safearea.SafeArea

import screenorientation.requiresOrientationChange

import setup.PlayerSetup

import tracking.ExitReason
import tracking.Screen
import tracking.Tracker

/**
 * binding is non-null only between createView and onDestroyView, so each binding!! below relies on
 * running inside that window.
 */
internal class CinemaFragment :
    BaseFragment<CinemaInput, PlayerConfig>(),
    AdViewHost {

    /**
     * The cast uses `as`, so a parent component of any other type throws ClassCastException on
     * first access.
     */
    private val appComponent by lazy {
        parentComponent as AppComponent
    }

    override fun getSafeAreaEnabled(): Boolean = true

    private val viewModel: CinemaViewModel by lazy {
        ViewModelProvider(this)[CinemaViewModel::class.java]
    }

    override fun getViewModel(): base.BaseViewModel = viewModel

    private var windowHelper: SystemUiController? = null

    private var playbackHelper: PlaybackController? = null

    /**
     * Set when a close must wait for an orientation change, and consumed once in
     * onConfigurationChanged.
     */
    private var finishPending = false

    /**
     * Starts as an already-completed false so getInput has a value before onCreate replaces it
     * with the async interstitial decision.
     */
    private var finishResult: Deferred<Boolean> = CompletableDeferred(false)

    private val inputArgs by navArgs<CinemaFragmentArgs>()
    /**
     * finishResult is read when getInput is called, so an input built before onCreate carries the
     * placeholder rather than the async result.
     */
    override fun getInput() = CinemaInput(
        videoConfig = this.inputArgs.videoConfig,
        videoCategory = this.inputArgs.videoCategory,
        imageLinkRedirect = this.inputArgs.imageLinkRedirect,
        orientation = this.inputArgs.orientation,
        finishResult = this.finishResult,
    )

    lateinit var tracker: Tracker

    private lateinit var jwPlayer: JWPlayer

    private lateinit var interstitial: InterstitialController

    private var frameView: FrameLayout? = null
    private var logoView: ImageView? = null
    private var overlayView: ImageView? = null

    private var binding: FelisVgFragmentCinemaBinding? = null

    /**
     * A non-empty redirect yields false without asking the controller; only a null or empty
     * redirect defers to interstitial.shouldShow().
     */
    private suspend fun showCinemaInterstitial(): Boolean {
        return if (input.imageLinkRedirect.isNullOrEmpty()) {
            interstitial.shouldShow()
        } else {
            false
        }
    }

    /**
     * cinemaLayout is the same view as the binding root (see createView), so the insets pad the
     * whole screen.
     */
    override fun applySafeArea(safeArea: SafeArea) {
        binding!!.cinemaLayout.updatePadding(
            safeArea.left,
            safeArea.top,
            safeArea.right,
            safeArea.bottom
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The flag is cleared before navigating, so a later configuration change cannot navigate
        // back a second time.
        if (finishPending) {
            finishPending = false
            navigationHost().navigateBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val component = appComponent as AppComponentImpl
        tracker = TrackerProvider.provideTracker()
        interstitial = component.interstitialProvider.get()
        // Runs the suspend check in lifecycleScope so onCreate does not block, and the job is
        // cancelled with the fragment's lifecycle.
        finishResult = lifecycleScope.async {
            showCinemaInterstitial()
        }

        requireActivity().requestedOrientation = inputArgs.orientation

        val context = requireContext()
        val jwLicense = getString(R.string.jw_key)
        // The license is stored only when non-empty, so an empty resource leaves any previously
        // stored value in place.
        if (!TextUtils.isEmpty(jwLicense)) {
            context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE)
                .edit()
                .putString("jw-license", jwLicense)
                .apply()
        }

        val coreService = component.coreComponent.coreService()
        // Throws if the component gave no service, before PlayerSetup could use it.
        Preconditions.checkNotNullFromComponent(coreService)
        PlayerSetup.setup(context, coreService)
    }

    /**
     * Playback is released and the player view emptied while binding is still set; binding is
     * nulled only after removeAllViews needs it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        windowHelper?.also {
            it.player.d(it, 50, 51, 9, 55, 38, 37, 30, 31)
        }
        playbackHelper?.also { it.release() }

        binding!!.playerView.removeAllViews()

        binding = null

        windowHelper = null
        playbackHelper = null
    }

    override fun onPause() {
        super.onPause()
        // Listeners are detached on every pause and rebuilt on every resume, so only one set is
        // attached at a time.
        frameView?.viewTreeObserver?.removeOnGlobalLayoutListener(frameListener)
        logoView?.viewTreeObserver?.removeOnGlobalLayoutListener(logoListener)
        overlayView?.viewTreeObserver?.removeOnGlobalLayoutListener(overlayListener)
    }

    override fun onResume() {
        super.onResume()
        val playerView = binding!!.playerView
        // Looked up inside playerView; findViewById may return null, which the safe calls below
        // tolerate.
        frameView = playerView.findViewById(R.id.buttonsFrame)
        logoView = playerView.findViewById(R.id.logo)
        overlayView = playerView.findViewById(R.id.overlay)

        val fixButtonsFrame = frameView
        val fixCtaHolder = logoView
        val fixCtaButton = overlayView

        // Each resume replaces the listener references, so onPause must have detached the previous
        // ones first or they would stay attached.
        frameListener = LayoutFixListener(fixButtonsFrame, 1)
        logoListener = LayoutFixListener(fixCtaHolder, 1)
        overlayListener = LayoutFixListener(fixCtaButton, 1)

        fixButtonsFrame?.viewTreeObserver?.addOnGlobalLayoutListener(frameListener)
        fixCtaHolder?.viewTreeObserver?.addOnGlobalLayoutListener(logoListener)
        fixCtaButton?.viewTreeObserver?.addOnGlobalLayoutListener(overlayListener)
    }

    private var frameListener: LayoutFixListener? = null
    private var logoListener: LayoutFixListener? = null
    private var overlayListener: LayoutFixListener? = null

    /**
     * After setup, if the control bar view model has the expected type, its visibility drives the
     * system bars: true shows them, false or null hides them.
     */
    override fun showData(data: PlayerConfig) {
        jwPlayer.setup(data)
        (jwPlayer.getViewModelForUiGroup(UiGroup.CONTROLBAR) as? gb.a_2)?.also {
            val controlbarVisibilityProvider = (it as mb.c_2).a
            controlbarVisibilityProvider?.observe(viewLifecycleOwner) { controlbarVisible ->
                val window = requireActivity().window
                val insetsController = WindowCompat.getInsetsController(window, window.decorView)
                if (controlbarVisible == true) {
                    insetsController.show(WindowInsetsCompat.Type.systemBars())
                } else {
                    insetsController.hide(WindowInsetsCompat.Type.systemBars())
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // jwPlayer is assigned here, tied to the view lifecycle, and must exist before showData or
        // the controllers below use it.
        jwPlayer = binding!!.playerView.getPlayer(viewLifecycleOwner)

        (this@CinemaFragment.navigationHost()).observeDestinationChanges(
            viewLifecycleOwner,
            this
        )

        windowHelper = SystemUiController(
            jwPlayer,
            requireActivity().window
        )
        // The tracker is reset for each new view so video, ad and start state from an earlier view
        // does not carry over.
        tracker.video = Video()
        tracker.ads = Ads()
        tracker.screen = Screen.Cinema
        tracker.contentId = ""
        tracker.started = false
        // Endings reported by the tracker go through finishWithResult, so they close the screen
        // the same way the buttons do.
        tracker.onFinish = { videoFinish ->
            finishWithResult(videoFinish)
        }
        playbackHelper = PlaybackController(
            jwPlayer,
            tracker,
            inputArgs.videoConfig
        )

        // Records a SwitchScreen exit and passes the tracker's returned string on as the screen
        // result.
        binding!!.btnClose.setOnClickListener {
            finishWithResult(tracker.trackVideoFinish(ExitReason.SwitchScreen))
        }
        // Shown only for a non-empty redirect, the same condition that stops
        // showCinemaInterstitial from offering an interstitial.
        if (!input.imageLinkRedirect.isNullOrEmpty()) {
            binding!!.btnClickImageLink.isVisible = true
            binding!!.btnClickImageLink.text = input.imageLinkRedirect
            binding!!.btnClickImageLink.setOnClickListener {
                viewModel.onImageLinkClicked()
            }
        }
    }

    override fun getLayoutId(): Int {
        return 2131099747
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ConstraintLayout {
        val rootView = inflater.inflate(R.layout.felis_vg_fragment_cinema, container, false)
        // Each required view is checked, and a missing one throws NullPointerException with its
        // resource name, so a layout mismatch fails at inflation.
        val btnClickImageLink = ViewLookup.findChildViewById(R.id.btnClickImageLink, rootView) as Button?
        if (btnClickImageLink == null) {
            val missingId = rootView.resources.getResourceName(
                R.id.btnClickImageLink
            )
            throw NullPointerException(("Missing required view with ID: " + missingId))
        }
        val playerView = ViewLookup.findChildViewById(R.id.playerView, rootView) as JWPlayerView?
        if (playerView == null) {
            val missingId = rootView.resources.getResourceName(
                R.id.playerView
            )
            throw NullPointerException(("Missing required view with ID: " + missingId))
        }
        val root = rootView as ConstraintLayout
        val btnClose = ViewLookup.findChildViewById(R.id.btnClose, rootView) as ImageView?
        if (btnClose == null) {
            val missingId = rootView.resources.getResourceName(
                R.id.btnClose
            )
            throw NullPointerException(("Missing required view with ID: " + missingId))
        }
        // root is passed twice, as the binding root and as cinemaLayout, which applySafeArea pads.
        binding = FelisVgFragmentCinemaBinding(
            root,
            btnClickImageLink,
            playerView,
            root,
            btnClose
        )
        return root
    }

    /**
     * Back behaves like the close button: the exit is tracked, the screen closes, and true is
     * returned.
     */
    override fun backPressed(): Boolean {
        finishWithResult(tracker.trackVideoFinish(ExitReason.SwitchScreen))
        return true
    }

    internal fun finishWithResult(videoFinish: String) {
        // After detach, navigationHost and requireActivity cannot be used, so a late tracker
        // callback is ignored.
        if (!isAdded) {
            return
        }
        // The result is posted before any navigation, so it is set whether the back step happens
        // now or after the orientation change.
        val result = bundleOf("videoFinish" to videoFinish)
        navigationHost().setResult(1517, result)

        // Closing waits for the orientation change to arrive in onConfigurationChanged
        if (requiresOrientationChange(requireActivity())) {
            finishPending = true
        } else {
            navigationHost().navigateBack()
        }
    }
}
