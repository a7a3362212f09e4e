/*
 * Shows one gallery video in a JW player, with its title and a list of the playlist's videos
 * below, and reports what the player does to the gallery tracker. createView inflates the layout
 * and wires the buttons and the list. getInput and getViewModel give the base class the video id
 * and the view model. showData gets each PlayerState2, attaches the player listeners, sets the
 * player up and starts the playlist load. onDestroyView drops the view references.
 */
package com.ixtenix.felis.videogallery.jw.ui.screen.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player2.PlayerFragmentArgs
import app.player2.PlayerState2
import app.player2.PlayerViewModel
import app.player2.PlaylistLoader
import base.BaseFragment
import bindings.ButtonRowBinding
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.ixtenix.felis.videogallery.jw.R
import com.jwplayer.pub.api.JWPlayer
import com.jwplayer.pub.api.events.EventType
import com.jwplayer.pub.view.JWPlayerView
import di.TrackerLocator
import kotlinx.coroutines.launch
import navhost.findNavigator
import playlist.OpenPlayerAction
import playlist.adapter.PlaylistVideoAdapter
import utils.CoroutineUtils
import videogallery.VideoGalleryOpener

/**
 * The gallery's player: plays the video [PlayerFragmentArgs.id] (and the ones after it) in the JW
 * player, with the playlist's other videos below it; what the player reports goes to the gallery's
 * tracker.
 */
class PlayerFragment : BaseFragment<String, PlayerState2>() {
    private val args: PlayerFragmentArgs by navArgs()

    /**
     * Built on first use by a factory that makes PlayerViewModel from the app component's
     * repository and connectivity observer; the provider is scoped to this fragment, so later
     * reads return the same model.
     */
    private val playerViewModel: PlayerViewModel by lazy {
        val app = VideoGalleryOpener.component.appComponent
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PlayerViewModel(app.repository, app.connectivityObserver) as T
        })[PlayerViewModel::class.java]
    }

    /** The playlist's videos; PlaylistLoader feeds it while the view lives. */
    var adapter: PlaylistVideoAdapter? = null

    var playerView: JWPlayerView? = null

    var title: TextView? = null

    private var player: JWPlayer? = null

    override fun createView(inflater: LayoutInflater, group: ViewGroup?): ConstraintLayout {
        val root = inflater.inflate(R.layout.felis_vg_fragment_player, group, false) as ConstraintLayout
        val navigation = ButtonRowBinding.bind(root.findViewById(R.id.felis_vg_navigation))
        // The cast throws a ClassCastException if the host found by CoroutineUtils is not an
        // app.navigation.NavigationHost.
        navigation.backButton.setOnClickListener { (CoroutineUtils.findNavigationHost(this) as app.navigation.NavigationHost).hasPendingNavigation() }
        navigation.closeButton.setOnClickListener { handleButtonClick() }
        playerView = root.findViewById(R.id.felis_vg_player_view)
        title = root.findViewById(R.id.felis_vg_title)
        // Tapping a video in the list opens the player again for that media id, through
        // OpenPlayerAction.
        adapter = PlaylistVideoAdapter { mediaId -> findNavigator().navigate(OpenPlayerAction(mediaId)) }
        val list = root.findViewById<RecyclerView>(R.id.felis_vg_recycler_view)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        return root
    }

    override fun getRecyclerViewId(): Int = R.id.felis_vg_recycler_view

    override fun getInput(): String = args.id

    override fun getViewModel(): PlayerViewModel = playerViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the view is created, so coming back to this fragment from the back stack
        // reports the player screen again.
        TrackerLocator.tracker().trackScreen(VideoGalleryTracker.Screen.Player, args.id)
    }

    override fun showData(data: PlayerState2) {
        title?.text = data.media.title
        val tracker = VideoGalleryOpener.component.appComponent.tracker
        // The !! throws if showData runs after onDestroyView has cleared playerView.
        val player = playerView!!.getPlayer(viewLifecycleOwner)
        this.player = player
        // On PLAY the start is reported first, then the playlist index and media id; trackCode
        // gets an empty string where the media id is null.
        player.addListener(EventType.PLAY) {
            tracker.onVideoStart(it.item.mediaId, VideoGalleryTracker.VideoSource.Playlist, it.item.title)
            tracker.trackCode(it.index, it.item.mediaId.orEmpty())
        }
        player.addListener(EventType.TIME) { tracker.trackLocation(it.duration, it.position) }
        // A pause is reported with the state "playing", and a completed video is reported as a
        // close of its media id.
        player.addListener(EventType.PAUSE) { tracker.onVideoPause(it.item.mediaId.orEmpty(), "playing") }
        player.addListener(EventType.COMPLETE) { tracker.onVideoClose(it.item.mediaId.orEmpty()) }
        player.setup(data.playerConfig)
        // The other videos of the gallery's playlist, in the order for this one.
        val playlistId = data.config.playlistId ?: data.media.feedId ?: return
        // Launched in the view's lifecycle scope, so the load is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch { PlaylistLoader(this@PlayerFragment, playlistId).load() }
    }

    /**
     * Runs after the base class's own teardown, so the fragment holds no player, views or adapter
     * while it has no view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        player = null
        playerView = null
        title = null
        adapter = null
    }
}
