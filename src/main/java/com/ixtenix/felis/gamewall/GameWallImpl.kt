/*
 * Builds and runs a full-screen game wall of mini-game tiles over a host activity. load() must run
 * first: it pulls dependencies from CoreComponent, keeps the activity, starts observing the
 * game-wall config and registers this object on the application lifecycle. Setting the callback
 * triggers start(), and loadMiniGames() fills the shared GameWallData list. show() inflates the
 * view through createMainView(), navigates to the game wall and counts a session, while hide()
 * tears the view down. Application pause and destroy events pause or release the adapter's video
 * players, but only while a view exists.
 */
package com.ixtenix.felis.gamewall

import android.content.Context
import android.content.SharedPreferences
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.domain.GameWallConfig
import com.ixtenix.felis.core.config.domain.LayoutUnitType
import com.ixtenix.felis.core.config.domain.PriorityPlan
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.gamewall.data.GameWallData
import com.ixtenix.felis.gamewall.data.GameWallMiniGame
import com.ixtenix.felis.gamewall.utils.TouchImageView
import com.squareup.moshi.Types
import adapters.GameWallAdapter
import adapters.GameWallScrollListener
import adapters.GameWallSnapHelper
import appstate.ApplicationState
import app.navigation.api.Destination
import sdk.framework.core.runtime.di.CoreComponent
import sdk.framework.core.runtime.di.CoreComponentImpl
import dialogs.GameWallProgressDialog
import events.GameWallEvent
import events.GameWallResumeEvent
import json.JsonParser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import logging.LoggerFactory2
import navigation.Navigator
import org.slf4j.MarkerFactory
import reward.RewardHandler
import services.FelisServices
import util.ShadowItemDecoration
import util.SharedPrefsManager
import util.SoundPlayer

/**
 * Serves as the GameWall implementation and as an observer of the application-level lifecycle,
 * which load() registers and the activity's destruction unregisters.
 */
class GameWallImpl : GameWall, DefaultLifecycleObserver {

    /**
     * Set only in load(), so any method that reaches it before load() throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: FragmentActivity
    var callback: GameWall.GameWallCallback? = null
    var isDismissed: Boolean = false


    /**
     * Null until the config observer in load() delivers a value, and every use goes through a null
     * check. Until then, start() asks for no native ad, refreshContent() skips the reward init and
     * no notch or banner is shown.
     */
    private var gameWallConfig: GameWallConfig? = null
    /**
     * Non-null from show() until hide(). onResume and onPause act only while it is set, so it
     * doubles as the flag that the wall is showing.
     */
    var rootLayout: ConstraintLayout? = null
    private var adapter: GameWallAdapter? = null
    private var dialog: GameWallProgressDialog? = null

    /**
     * The adapter reads this same object. createMainView() inserts extra tiles into its miniGames
     * list in place, and loadMiniGames() replaces that list.
     */
    private val gameWallData = GameWallData()
    private var recyclerView: RecyclerView? = null
    private var closeButton: TouchImageView? = null
    var holder: FrameLayout? = null
    private var notchHolder: FrameLayout? = null
    private var notchImage: ImageView? = null
    private var bannerView: FrameLayout? = null
    private var scrollLeftButton: AppCompatImageView? = null
    private var scrollRightButton: AppCompatImageView? = null

    /**
     * These two flags stop the reward and video-gallery tiles from being inserted again on a later
     * show(). loadMiniGames() clears them because the new list holds neither tile.
     */
    private var rewardAdded: Boolean = false
    private var videoGalleryAdded: Boolean = false
    private var isPortrait: Boolean = true

    companion object {
        /**
         * Points at the instance that last ran load(). The activity's onDestroy clears it only if
         * it still points at that instance, so a newer instance stays registered.
         */
        var manager: GameWallImpl? = null

    }

    /**
     * These are all assigned in load() from the core component. Reading any of them first throws.
     */
    lateinit var rewardHandler: RewardHandler
    lateinit var config: Config
    lateinit var jsonParser: JsonParser
    lateinit var mainScope: CoroutineScope
    lateinit var storageDispatcher: CoroutineDispatcher
    lateinit var applicationState: ApplicationState

    private fun logDebug(message: String) {
        LoggerFactory2.getLogger().debug(MarkerFactory.getMarker("GameWall"), message)
    }

    /**
     * Reads the raw default-layout resource as UTF-8 text and closes the reader through use. Any
     * failure is logged as an error and turned into a null result, so nothing is thrown to the
     * caller.
     */
    private fun getJsonDataFromAsset(): String? {
        val result = runCatching {
            activity.resources.openRawResource(R.raw.default_layout)
                    .bufferedReader(Charsets.UTF_8)
                    .use { it.readText() }
        }
        result.exceptionOrNull()?.let {
            LoggerFactory2.getLogger().error(MarkerFactory.getMarker("GameWall"), it.toString())
        }
        return result.getOrNull()
    }

    /**
     * Moves the resource read onto the storage dispatcher so it does not block the calling
     * coroutine's thread, and it must be called from a coroutine.
     */
    private suspend fun loadDefaultLayout() = withContext(storageDispatcher) {
        getJsonDataFromAsset()
    }

    override fun load(arg: FragmentActivity) {
        val component = CoreComponent.get()
        config = component.appConfig()
        applicationState = component.applicationState()
        // The cast throws ClassCastException if CoreComponent.get() returns any other
        // implementation. The context and storage dispatcher provider are reached only through it.
        val componentImpl = component as CoreComponentImpl
        rewardHandler = RewardHandler(componentImpl.context)
        jsonParser = component.jsonParser()
        mainScope = component.scope()
        storageDispatcher = componentImpl.storageDispatcherProvider.get()
        activity = arg
        manager = this
        // The config is observed with the activity as owner, so the observer is tied to the
        // activity's lifecycle. Each emission replaces gameWallConfig.
        config.observeConfig { it.gameWall }.observe(activity) {
            gameWallConfig = it
        }
        // Application-level resume, pause and destroy arrive in the overrides below. The activity
        // observer that follows removes this registration when the activity is destroyed.
        applicationState.lifecycle.addObserver(this)
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                applicationState.lifecycle.removeObserver(this@GameWallImpl)
                if (manager === this@GameWallImpl) manager = null
            }
        })
    }

    override fun setEnabled(enabled: Boolean) {
        logDebug("setEnabled")
    }

    /**
     * Stores the callback on manager, which is this instance after load() unless another instance
     * was loaded later. It also hands the callback to the reward handler, then calls start(), so
     * setting a callback also refreshes content and may request a native ad.
     */
    override fun setGameWallCallback(gameWallCallback: GameWall.GameWallCallback) {
        logDebug("setGameWallCallback")
        manager?.callback = gameWallCallback
        rewardHandler.callback = gameWallCallback

        start()
    }

    /**
     * Both ad-provider setters store only the provider id in gameWallData.
     */
    override fun setAdProvider(isAdPresent: Boolean, providerId: String) {
        logDebug("setAdProvider")
        gameWallData.adProviderId = providerId
    }

    override fun setAdProviderId(adProviderId: String) {
        logDebug("setAdProviderId")
        gameWallData.adProviderId = adProviderId
    }

    override fun toggleSfxSound(enabled: Boolean) {
        logDebug("toggleSfxSound")
        SoundPlayer.getInstance().sfxEnabled = enabled
    }

    /**
     * After refreshing, it requests a native ad once if any layout entry is a VIDEO unit whose
     * priority plan contains NATIVE_AD. A config with only non-video units, or with no config yet,
     * requests nothing.
     */
    override fun start() {
        logDebug("start")
        refreshContent()
        val gameWallNativeAdConfig =  gameWallConfig?.layoutConfig?.find { setting ->
            setting.unitType == LayoutUnitType.VIDEO && setting.priorityPlan.contains(PriorityPlan.NATIVE_AD)
        }
        gameWallNativeAdConfig?.let {
            logDebug("native ad requested")
            callback?.requestNativeAd()
        }
    }

    /**
     * Creates the dialog the first time and reuses it afterwards. It calls show() only when the
     * dialog is not already showing, so repeated calls do not stack dialogs.
     */
    override fun showProgress() {
        logDebug("showProgress")
        if (dialog == null) {
            dialog = GameWallProgressDialog(activity)
        }

        dialog?.run {
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * A non-empty string is parsed as a JSON list of GameWallMiniGame that replaces the current
     * list, and a null parse result becomes an empty list. An empty string keeps the previous
     * list, and both paths end in refreshContent().
     */
    override fun loadMiniGames(configuration: String) {
        if (configuration.isNotEmpty()) {
            logDebug("loadMiniGames")
            val type = Types.newParameterizedType(List::class.java, GameWallMiniGame::class.java)
            // The cast expects the parser to return an ArrayList or null for this list type.
            val games = jsonParser.fromJson(type, configuration) as ArrayList<GameWallMiniGame>? ?: arrayListOf()
            gameWallData.miniGames = games
            rewardAdded = false
            videoGalleryAdded = false
        } else {
            logDebug("loadMiniGames: empty configuration")
        }

        refreshContent()
    }

    /**
     * Runs only when at least one of the mini-game, own-ad or network-ad lists has items. It then
     * notifies the callback and re-initialises the reward handler with the current config, and
     * when all three are empty it does nothing.
     */
    private fun refreshContent() {
        with(gameWallData) {
            if (miniGames.isNotEmpty() || ownAds.isNotEmpty() || networkAds.isNotEmpty()) {
                logDebug("content changed")
                callback?.onContentChanged()

                gameWallConfig?.let {
                    rewardHandler.init(it)
                }
            }
        }
    }

    override fun show() {
        logDebug("show")
        isDismissed = false
        // Inflated with the application context and no parent. rootLayout is built separately and
        // added to it below.
        holder = (LayoutInflater.from(activity.applicationContext)
                .inflate(R.layout.gw_main_holder, null, false) as FrameLayout)
        rootLayout = createMainView()
        val soundPlayer = SoundPlayer.getInstance()
        // The close sound is loaded into the pool on every show, after the one loaded before is
        // unloaded, and the newest sound id replaces the stored one.
        if (soundPlayer.closeSoundId != 0) soundPlayer.soundPool.unload(soundPlayer.closeSoundId)
        soundPlayer.closeSoundId = soundPlayer.soundPool.load(activity.applicationContext, R.raw.gw_sound_close, 1)

        holder?.addView(rootLayout)

        Navigator.from(activity).navigate(
                Destination.GameWall,
                GAME_WALL_MANAGER_REQUEST_CODE
        )

        // The fresh flag defaults to true when the key is absent. A fresh load adds one to the
        // value SharedPrefsManager returns and writes it back under gameWallSession, so a stored 3
        // becomes 4, and apply() writes asynchronously.
        val prefs: SharedPreferences? = activity.getSharedPreferences("o7gw_minigames", Context.MODE_PRIVATE)
        val fresh = prefs?.getBoolean("isFreshLoad", true) ?: false

        if (fresh) {
            val session = SharedPrefsManager.getGameWallSession(activity) + 1
            activity.getSharedPreferences("o7gw_minigames", Context.MODE_PRIVATE)
                    .edit()
                    .putInt(
                            "gameWallSession",
                            session
                    )
                    .apply()
        }

        // Marks the session scene as GameWall, and hide() switches it back to Gameplay.
        FelisServices.session().setScene(Session.Scene.GameWall)

        FelisServices.eventBus().post(GameWallResumeEvent())

    }

    /**
     * Reads the orientation from a boolean resource. Portrait gets a vertical list, while
     * landscape gets a horizontal list with snapping and left/right scroll buttons. A new adapter
     * is built over the shared data on every call.
     */
    fun createMainView(): ConstraintLayout {
        isPortrait = activity.resources.getBoolean(R.bool.is_portrait)
        val gameWallView = (LayoutInflater.from(activity)
                .inflate(R.layout.gw_main_view, null, false) as ConstraintLayout)
        gameWallView.id = R.id.constraint_gamewall_main

        // Each special tile is inserted at index 0, with the reward first and the video gallery
        // after it. With both features on and games [a, b], the list becomes [gallery, reward, a,
        // b].
        if (rewardHandler.isRewardFeatureEnabled && !rewardAdded) {
            gameWallData.miniGames.add(0, GameWallMiniGame("reward","reward", null, true))
            rewardAdded = true
        }

        if (gameWallConfig?.shouldEnableVideoGallery == true && !videoGalleryAdded) {
            gameWallData.miniGames.add(
                    0,
                    GameWallMiniGame(
                            "gw_videogallery",
                            activity.resources.getString(R.string.fls_gw_video_gallery_tile),
                            null,
                            videoGallery = true
                    )
            )
            videoGalleryAdded = true
        }

        adapter = GameWallAdapter(
                activity,
                gameWallConfig,
                gameWallData,
                callback,
                rewardHandler
        )

        recyclerView = gameWallView.findViewById(R.id.recyclerview_main)
        recyclerView?.let { recyclerView ->
            with(recyclerView) {
                setHasFixedSize(true)
                adapter = this@GameWallImpl.adapter

                if (isPortrait) {
                    layoutManager = LinearLayoutManager(activity.applicationContext)
                } else {
                    layoutManager = LinearLayoutManager(
                            activity.applicationContext,
                            LinearLayoutManager.HORIZONTAL,
                            false
                    )

                    // The left button starts dimmed and disabled because the list opens at its
                    // first item. A click targets the previous item, clamped at 0, so from
                    // position 0 it stays at 0.
                    scrollLeftButton = gameWallView.findViewById<AppCompatImageView>(R.id.imageview_scroll_left).apply {
                        setImageDrawable(
                                AppCompatResources.getDrawable(
                                        activity.applicationContext,
                                        R.drawable.gw_scroll_left
                                )
                        )
                        alpha = 0.5f
                        isEnabled = false
                        setOnClickListener {
                            recyclerView.smoothScrollToPosition(maxOf(getFirstVisiblePosition() - 1, 0))
                        }
                    }

                    scrollRightButton = gameWallView.findViewById<AppCompatImageView>(R.id.imageview_scroll_right).apply {
                        setImageDrawable(
                                AppCompatResources.getDrawable(
                                        activity.applicationContext,
                                        R.drawable.gw_scroll_right
                                )
                        )
                        // The right button targets the next item with no upper clamp here.
                        setOnClickListener {
                            recyclerView.smoothScrollToPosition(getFirstVisiblePosition() + 1)
                        }
                    }

                    GameWallSnapHelper().attachToRecyclerView(this)
                    // Enables or disables the scroll buttons depending on the first visible item
                    addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        // The state follows the first visible position. At 0 only the right button
                        // is active, and at the last index only the left one, for example position
                        // 4 of 5 items. Any other position enables both. A one-item list matches 0
                        // first, and a missing adapter gives a null count that never matches.
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            val currentPosition = getFirstVisiblePosition()
                            when (currentPosition) {
                                0 -> {
                                    scrollLeftButton?.apply {
                                        isEnabled = false
                                        alpha = 0.5f
                                    }
                                    scrollRightButton?.apply {
                                        isEnabled = true
                                        alpha = 1.0f
                                    }
                                }

                                recyclerView.adapter?.itemCount?.minus(1) -> {
                                    scrollLeftButton?.apply {
                                        isEnabled = true
                                        alpha = 1.0f
                                    }

                                    scrollRightButton?.apply {
                                        isEnabled = false
                                        alpha = 0.5f
                                    }
                                }

                                else -> {
                                    scrollLeftButton?.apply {
                                        isEnabled = true
                                        alpha = 1.0f
                                    }
                                    scrollRightButton?.apply {
                                        isEnabled = true
                                        alpha = 1.0f
                                    }
                                }
                            }
                        }
                    })

                }

                // The cast holds because both orientation branches assign a LinearLayoutManager.
                addOnScrollListener(
                        GameWallScrollListener(
                                layoutManager as LinearLayoutManager,
                                gameWallConfig
                        )
                )
            }
        }

        closeButton = gameWallView.findViewById(R.id.imageview_header_close)
        with(closeButton) {
            this?.setImageDrawable(
                    AppCompatResources.getDrawable(
                            activity,
                            R.drawable.gw_btn_close
                    )
            )
            // Plays the close sound, then hides with animation, which also closes the navigation
            // destination.
            this?.setOnClickListener {
                SoundPlayer.getInstance().playClose()
                hide(true)
            }
        }

        gameWallView.findViewById<ConstraintLayout>(R.id.header_content_main)?.run {
            background = AppCompatResources.getDrawable(
                    activity,
                    R.drawable.gw_header_bg
            )
        }

        notchHolder = gameWallView.findViewById(R.id.linearlayout_notch_holder)
        notchImage = gameWallView.findViewById(R.id.imageview_header_notch)

        bannerView = gameWallView.findViewById(R.id.gw_banner_view)

        gameWallView.findViewById<TextView>(R.id.textview_header_title)?.run {
            if (activity.resources.getBoolean(R.bool.header_text_center)) {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            includeFontPadding = activity.resources.getBoolean(
                    R.bool.button_font_padding
            )
        }

        // The header shadow is shown only for rounded headers. Its drawable's minimum height is
        // passed to the list decoration, which needs recyclerView to be set earlier in this
        // method.
        gameWallView.findViewById<ImageView>(R.id.imageview_header_shadow)?.run {
            if (activity.resources.getBoolean(R.bool.rounded_header)) {
                visibility = View.VISIBLE
                drawable?.let {
                    recyclerView?.addItemDecoration(ShadowItemDecoration(it.minimumHeight))
                }
            }
        }

        // When the config enables the notch, the callback is told a notch exists. The notch holder
        // and banner become visible, and the banner view is handed to the callback to fill.
        with(gameWallConfig) {
            if (this?.showNotch == true) {
                callback?.onNotchAvailable()
                notchHolder?.visibility = View.VISIBLE

                bannerView?.run {
                    visibility = View.VISIBLE
                    callback?.updateBannerHolder(this)
                }
            }
        }

        return gameWallView
    }

    /**
     * Only an animated hide closes the navigator, and both paths clear and hide the root view.
     * Setting rootLayout to null turns later onResume and onPause calls into no-ops, and holder is
     * left as it is.
     */
    override fun hide(animated: Boolean) {
        logDebug("hide")
        if (animated) {
            Navigator.from(activity).close()
        }
        rootLayout?.run {
            removeAllViews()
            visibility = View.GONE
        }
        rootLayout = null
        callback?.onGameWallHidden()
        FelisServices.session().setScene(Session.Scene.Gameplay)
    }

    /**
     * Falls back to 0 without a list or layout manager. An empty list returns
     * RecyclerView.NO_POSITION (-1), so the left click targets max(-2, 0) = 0 and the right click
     * targets 0.
     */
    fun getFirstVisiblePosition() = (recyclerView?.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: 0

    /**
     * Fires on application resume only while the wall is shown. It re-posts the resume event and
     * re-shows the banner when the notch is enabled.
     */
    override fun onResume(owner: LifecycleOwner) {
        rootLayout?.run {
            FelisServices.eventBus().post(GameWallResumeEvent())

            bannerView?.let {
                if (gameWallConfig?.showNotch == true) {
                    it.visibility = View.VISIBLE
                    callback?.updateBannerHolder(it)
                }
            }
        }
    }

    /**
     * While shown, this pauses the mini-game video player, clears its play-when-ready and posts a
     * pause event on the event bus.
     */
    override fun onPause(owner: LifecycleOwner) {
        rootLayout?.let {
            adapter?.miniGameItemAdapter?.simpleExoPlayer?.run {
                pause()
                playWhenReady = false
                playbackState
            }
            FelisServices.eventBus().post(GameWallEvent("pause"))
        }
    }

    /**
     * Stops and releases the ExoPlayer and releases the adapter's videoPlayer before clearing it.
     * This runs whenever miniGameItemAdapter exists, and the !! expects videoPlayer to be set at
     * that point.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        adapter?.let { adapter ->
            adapter.miniGameItemAdapter?.run {
                simpleExoPlayer?.run {
                    stop()
                    release()
                }
                adapter.videoPlayer!!.release()
                adapter.videoPlayer = null
            }
        }
    }

}
