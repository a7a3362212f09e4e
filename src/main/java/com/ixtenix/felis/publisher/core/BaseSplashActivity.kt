/*
 * Base splash screen: it plays an optional Lottie animation, prepares an optional MediaPlayer and
 * posts one-time startup tasks. Once told the splash is over, it starts the subclass's
 * createNextIntent() and finishes. An instance launched as a new document, or not at the task
 * root, finishes at once in onCreate and skips all of this. Starting the next screen is gated by
 * resumed: a request made while paused sets deferredStart and is retried from the next onResume.
 * mediaPlayer is written on the main thread and handed to singleDispatcherScope for release, after
 * being nulled first.
 */
package com.ixtenix.felis.publisher.core

import activitycallbacks.ActivityCallback
import activityscope.ScopedHolder
import activityscope.StartupGuard
import activitytasks.ActivityTask
import analytics.AnalyticsImpl
import analyticsevents.SplashEvent
import analyticsprovider.AnalyticsProvider
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import contentview.ContentViewHelper
import core.CoreComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.TaggedLogger
import splash.SplashComponent
import splash.SplashComponents
import splash.SplashDelegate
import splashscreen.SplashCallback
import splashscreen.SplashLog
import splashscreen.SplashStartup
import splashscreen.StartupTask
import startuptasks.StartupAction
import systemui.applyFullscreen

@SuppressLint("CustomSplashScreen")
public abstract class BaseSplashActivity : AppCompatActivity() {
	private val contentHelper = ContentViewHelper(this)
	/**
	 * Set only in onCreate past the early-finish checks. The animation methods touch it only when
	 * animationResId > 0, which is also set only there, so an early-finished instance never reads
	 * it.
	 */
	private lateinit var animationView: LottieAnimationView
	private var mediaPlayer: MediaPlayer? = null
	/**
	 * Both stay 0 when getIdentifier finds no raw resource of that name, which turns off the
	 * animation or the audio.
	 */
	private var animationResId = 0
	private var audioResId = 0

	private var animationJob: Job? = null
	private var audioJob: Deferred<Unit>? = null

	private var resumed = false     //track "our" onResume() or onPause()
	private var deferredStart = false   //waiting for onResume()
	private var splashShown = false

	private val splashDelegate: SplashDelegate

	init {
		// One component per activity instance, shared through the registry
		val registry = SplashComponents.registry
		val holders = registry.holders
		// If another holder was stored for this activity between the lookup and putIfAbsent,
		// putIfAbsent returns that one and the newly created holder is dropped.
		val holder = holders[this] ?: ScopedHolder(SplashComponent(this)).let { created ->
			runOnUiThread(ActivityTask(21, this, registry))
			holders.putIfAbsent(this, created) ?: created
		}
		splashDelegate = SplashDelegate(holder.value as SplashComponent, this, lifecycleScope)
	}

	/**
	 * Read during construction, so CoreComponent must already be available before the activity is
	 * instantiated.
	 */
	private val singleDispatcherScope: CoroutineScope = CoreComponent.get().singleDispatcherScope

	private val splashCallback = SplashCallback(this)

	final override fun onConfigurationChanged(newConfig: Configuration) {
		splashDelegate.logEvent(METHOD_ON_CONFIGURATION_CHANGED)
		super.onConfigurationChanged(newConfig)
	}

	abstract fun createNextIntent(): Intent

	/** The splash is done: the next screen starts now, or at the next onResume. */
	fun continueFromSplash() {
		launchNextScreen()
	}

	private fun launchNextScreen() {
		// Example: onResultCode arrives while paused, so deferredStart becomes true and nothing
		// starts yet. The next onResume clears the flag and posts this method again.
		if (!resumed) {
			deferredStart = true
			return
		}

		startActivity(createNextIntent())
		finish()

		// On API 34 and above this call is skipped, so the system's default transition applies
		// there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			overridePendingTransition(0, 0)
		}
	}

	private suspend fun prepareAudioPlayer() {
		withContext(CoreComponent.get().backgroundDispatcher) {
			val player = MediaPlayer.create(this@BaseSplashActivity, audioResId)
			// NonCancellable makes this hand-off run even if the coroutine was cancelled. A player
			// created after onDestroy is therefore released here instead of being stored and never
			// freed.
			withContext(NonCancellable + Dispatchers.Main) {
				if (isDestroyed) player?.release() else mediaPlayer = player
			}
		}
	}

	/**
	 * Stopping and releasing run on singleDispatcherScope, not the caller's thread. mediaPlayer is
	 * cleared before the release is queued.
	 */
	private fun releaseAudioPlayer() {
		mediaPlayer?.let { player ->
			mediaPlayer = null
			singleDispatcherScope.launch {
				player.stop()
				player.setOnSeekCompleteListener(null)
				player.setOnCompletionListener(null)
				player.release()
			}
		}
	}

	private suspend fun startAnimation() {
		withContext(Dispatchers.Main) {
			if (animationResId > 0) {
				animationView.setAnimation(animationResId)
				animationView.playAnimation()
			}
		}
	}

	private fun stopAnimation() {
		// Cancels the coroutine started in onStart and, only if an animation was set, stops the
		// Lottie playback itself.
		animationJob?.let { job ->
			job.cancel()
			animationJob = null
		}
		if (animationResId > 0) {
			animationView.cancelAnimation()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val kpiLogger = AnalyticsProvider.get()
		// This path needs a launch intent for the package; the !! throws if there is none.
		// CLEAR_TOP with SINGLE_TOP brings an existing instance to the top instead of stacking a
		// new one.
		if ((intent.flags and Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != 0) {
			finishAndRemoveTask()

			startActivity(packageManager.getLaunchIntentForPackage(packageName)!!.apply {
				addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
				)
			})

			// Avoid the slide animation.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				overridePendingTransition(0, 0)
			}
			(kpiLogger as AnalyticsImpl).logEvent(SplashEvent("NEW_DOCUMENT", null))
			FelisErrorReporting.reportBreadcrumb((SplashLog.logger as TaggedLogger).tag, "onCreate (engine part) - finishing immediately, already running")
			return
		}  else if (isTaskRoot.not()) {
			// This is not the root Activity of this task, so finish it.
			finish()
			val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
			val lastTask: ActivityManager.RecentTaskInfo? = activityManager.appTasks.lastOrNull()?.taskInfo
			(kpiLogger as AnalyticsImpl).logEvent(SplashEvent(lastTask?.baseActivity?.className, lastTask?.topActivity?.className))
			FelisErrorReporting.reportBreadcrumb((SplashLog.logger as TaggedLogger).tag, "onCreate (engine part) - finishing immediately, already running")
			return
		}

		// Everything from here on runs only for a task-root launch without
		// FLAG_ACTIVITY_NEW_DOCUMENT.
		setContentView(R.layout.felisapp_activity_splash)

		animationView = findViewById(R.id.animationView)

		animationResId = resources.getIdentifier("felis_splash_screen_lottie_animation", "raw", packageName)
		audioResId = resources.getIdentifier("felis_splash_screen_audio", "raw", packageName)

		if (audioResId != NONE) {
			audioJob = lifecycleScope.async {
				prepareAudioPlayer()
			}
		}

		// On Android 13 the listed models keep the default exit animation
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (Build.VERSION.SDK_INT != Build.VERSION_CODES.TIRAMISU || Build.MODEL !in arrayOf("CPH2325", "CPH2219", "SM-A032F", "SM-A032M", "RMX3710", "RMX3195", "moto g13", "moto g23"))) {
			splashScreen.setOnExitAnimationListener { splashScreenView -> splashScreenView.remove() }
		}

		contentHelper.attach(findViewById<View>(R.id.container))

		splashDelegate.post(ActivityCallback(this, 17))

		val appContext = applicationContext
		// compareAndSet lets only the first caller that flips started from false to true post the
		// startup tasks, however many splash instances are created. The posts run on the main
		// looper after this onCreate returns.
		if (SplashStartup.started.compareAndSet(false, true)) {
			if(!StartupGuard.isDisabled(appContext)){
				val mainThreadHandler = Handler(Looper.getMainLooper())
				mainThreadHandler.post(StartupTask(appContext, 0))
				mainThreadHandler.post(StartupTask(appContext, 1))
				mainThreadHandler.post(StartupAction(3))
			}
		}
		FelisErrorReporting.addMetadata("O7", "animatedSplashScreenShown", true)
	}

	final override fun onDestroy() {
		super.onDestroy()

		// This is the same hand-off as releaseAudioPlayer. If onStop already released the player,
		// mediaPlayer is null and nothing is released twice.
		mediaPlayer?.let { player ->
			mediaPlayer = null
			singleDispatcherScope.launch {
				player.stop()
				player.setOnSeekCompleteListener(null)
				player.setOnCompletionListener(null)
				player.release()
			}
		}

		LottieCompositionFactory.clearCache(applicationContext)
	}

	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		setIntent(intent)
	}

	final override fun onPause() {
		super.onPause()
		resumed = false
	}

	final override fun onResume() {
		super.onResume()

		resumed = true
		applyFullscreen(contentHelper.activity, contentHelper.contentView)

		if (deferredStart) {
			deferredStart = false
			// Posting makes the launch run after onResume has returned rather than inside it.
			Handler(Looper.getMainLooper()).post { launchNextScreen() }
		}
	}

	final override fun onStart() {
		super.onStart()

		// A new job starts on every onStart and onStop cancels it, so playAnimation starts the
		// animation over after the activity returns to the foreground.
		animationJob = lifecycleScope.launch {
			startAnimation()
		}
	}

	final override fun onStop() {
		super.onStop()

		// The audio player is released at the first stop and prepared only in onCreate, so after a
		// stop and restart mediaPlayer stays null.
		lifecycleScope.launch {
			stopAnimation()
			releaseAudioPlayer()
		}
	}

	final override fun onWindowFocusChanged(hasFocus: Boolean) {
		super.onWindowFocusChanged(hasFocus)

		if (hasFocus) {
			// Fullscreen is reapplied only when focus comes back, not when it is lost.
			applyFullscreen(contentHelper.activity, contentHelper.contentView)
		}
	}

	public companion object {
		private const val NONE = 0
		private const val METHOD_ON_CONFIGURATION_CHANGED = "onConfigurationChanged"

		/** The splash's steps ended with code; whatever it is, the app goes on after the splash. */
		@JvmStatic
		fun onResultCode(activity: BaseSplashActivity, code: Int) {
			// May be called off the main thread: the continuation is posted to the main looper,
			// where resumed and deferredStart are read and written.
			activity.splashDelegate.logEvent("onResultCode $code")
			Handler(Looper.getMainLooper()).post { activity.continueFromSplash() }
		}
	}
}
