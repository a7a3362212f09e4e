/*
 * Shows one playlist as a paged two-column grid under its title, with a banner ad at the bottom
 * and MREC ads passed into the list adapter, and opens the player when a video is clicked.
 * BaseFragment loads data through getInput and getViewModel and hands the result to showData,
 * which fills the title, starts paging and shows both ads. onCreate must run before createView,
 * because createView passes the mrec controller to the paging adapter. onDestroyView clears the
 * binding and adapters, so the binding!! uses in applySafeArea, hideBanner, onStart and showData
 * hold only while the view exists.
 */
package com.ixtenix.felis.videogallery.jw.ui.screen.playlist

import playlist.adapter.PlaylistMixedAdapter
import ads.AdPlacement
import ads.BannerAdController
import ads.MrecAdController
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import base.BaseFragment
import bindings.ButtonRowBinding
import bindings.PlaylistBinding
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.ixtenix.felis.videogallery.jw.R
import di.TrackerLocator
import di.TrackerProvider
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import listadapters.FooterAdapter
import listadapters.ItemAdapter
import loadstate.LoadStateForwarder
import app.playlist.PlaylistArgs
import app.playlist.PlaylistClickListener
import app.playlist.PlaylistData2
import app.playlist.PlaylistSpanSizeLookup
import app.playlist.PlaylistViewModel
import navhost.findNavigator
import playlist.OpenPlayerAction
import playlistscreen.PlaylistViewModelInitializer
import safearea.SafeArea
import viewmodel.FragmentViewModel

class PlaylistFragment : BaseFragment<String, PlaylistData2>() {
    internal val args: PlaylistArgs by navArgs()

    private val viewModel: PlaylistViewModel by lazy(PlaylistViewModelInitializer(this, 0))

    /**
     * Set only after createView has found every required child view, and cleared again in
     * onDestroyView.
     */
    var binding: PlaylistBinding? = null

    var pagingAdapter: PlaylistMixedAdapter? = null

    var itemAdapter: ItemAdapter? = null

    var footerAdapter: FooterAdapter? = null

    /**
     * Assigned in onCreate from the component; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var banner: BannerAdController

    lateinit var mrec: MrecAdController

    override fun createView(inflater: LayoutInflater, group: ViewGroup?): ConstraintLayout {
        // Keeps the screen in portrait, though the user setting may still pick either portrait
        // direction.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        pagingAdapter = PlaylistMixedAdapter(this, mrec) { openPlayer(it) }
        itemAdapter = ItemAdapter()
        footerAdapter = FooterAdapter()
        val view = inflater.inflate(R.layout.felis_vg_fragment_playlist, group, false)
        // Id of the child view looked up last, reported when it is missing
        var id = R.id.felis_vg_ad_banner_container
        // Each lookup sets id before searching, so the thrown message names the first missing
        // view; if only the recycler view is absent, id is felis_vg_recycler_view when the throw
        // is reached.
        val adBannerContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.felis_vg_ad_banner_container)
        if (adBannerContainer != null) {
            id = R.id.felis_vg_navigation
            val navigationView = ViewBindings.findChildViewById<View>(view, R.id.felis_vg_navigation)
            if (navigationView != null) {
                val navigation = ButtonRowBinding.bind(navigationView)
                id = R.id.felis_vg_recycler_view
                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.felis_vg_recycler_view)
                if (recyclerView != null) {
                    id = R.id.felis_vg_title
                    val title = ViewBindings.findChildViewById<TextView>(view, R.id.felis_vg_title)
                    if (title != null) {
                        val root = view as ConstraintLayout
                        val playlistBinding = PlaylistBinding(root, adBannerContainer, navigation, recyclerView, title)
                        navigation.backButton.setOnClickListener(PlaylistClickListener(this, 0))
                        navigation.closeButton.setOnClickListener(PlaylistClickListener(this, 1))
                        val adapter = pagingAdapter!!
                        val items = itemAdapter!!
                        // Passes the paging adapter's load states on to the item adapter through
                        // LoadStateForwarder.
                        adapter.addLoadStateListener(LoadStateForwarder(items, 23))
                        // Row order in the grid is paged items first, then the item adapter's
                        // rows, then the footer.
                        val concatAdapter = ConcatAdapter(ConcatAdapter(adapter, items), footerAdapter)
                        recyclerView.adapter = concatAdapter
                        // The grid has two columns, and PlaylistSpanSizeLookup decides how many
                        // each position takes, given the combined adapter to look positions up in.
                        val manager = GridLayoutManager(context, 2)
                        manager.spanSizeLookup = PlaylistSpanSizeLookup(this, concatAdapter)
                        recyclerView.layoutManager = manager
                        binding = playlistBinding
                        return root
                    }
                }
            }
        }
        // Reached only when one of the four required child views is missing from the inflated
        // layout.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun getRecyclerViewId(): Int {
        return R.id.felis_vg_recycler_view
    }

    override fun getInput(): String {
        // The feed id from the navigation arguments is the input that BaseFragment passes to the
        // view model.
        return args.feedId
    }

    override fun getViewModel(): FragmentViewModel<String, PlaylistData2> {
        return viewModel
    }

    override fun applySafeArea(safeArea: SafeArea) {
        super.applySafeArea(safeArea)
        // Bottom inset padding on the banner container, after the base class has applied its own
        // handling.
        binding!!.adBannerContainer.setPadding(0, 0, 0, safeArea.bottom)
    }

    override fun hideBanner() {
        banner.hide(binding!!.adBannerContainer)
    }

    /** The gallery's component and screen tracker, as LambdaDispatcher's kind 18 reads them. */
    fun getGalleryComponent() = getComponent()

    fun getScreenTracker() = gallery.GalleryScreenTracker()

    /**
     * The clicked video opens in the player, which the screen tracker records: the work of the
     * scrambled app.animation.LambdaDispatcher's kind 18, whose screen log would record this
     * playlist screen a second time.
     */
    fun openPlayer(mediaId: String) {
        // The player screen is recorded with the media id before navigation starts.
        TrackerLocator.tracker().trackScreen(VideoGalleryTracker.Screen.Player, mediaId)
        findNavigator().navigate(OpenPlayerAction(mediaId))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the component is not a TrackerProvider.
        val component = getComponent() as TrackerProvider
        banner = component.bannerProvider.get() as BannerAdController
        mrec = component.mrecProvider.get() as MrecAdController
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The MREC controller is released for this fragment before the adapters that used it are
        // dropped.
        mrec.release(this)
        pagingAdapter = null
        itemAdapter = null
        footerAdapter = null
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val bannerController = banner
        val placement = AdPlacement.Playlist
        val adContainer = binding!!.adBannerContainer
        // A banner is restored here only if the controller already holds a config; on a first
        // start nothing shows until showData supplies data.config.
        val config = bannerController.lastConfig
        if (config != null) {
            bannerController.show(placement, config, adContainer)
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the banner whenever the fragment stops; onStart shows it again.
        hideBanner()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TrackerLocator.tracker().trackScreen(VideoGalleryTracker.Screen.Playlist, args.feedId)
    }

    override fun showData(data: PlaylistData2) {
        val currentBinding = binding!!
        val title = data.playlist.title
        currentBinding.title.text = title
        currentBinding.title.visibility = View.VISIBLE
        // Both collectors run in the view lifecycle scope, so they stop when the view is
        // destroyed, and the safe calls cover an adapter already set to null.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.refreshEvents.collect { pagingAdapter?.refresh() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops a submit that is still running when a newer PagingData arrives.
            data.items.collectLatest { pagingAdapter?.submitData(it) }
        }
        val bannerController = banner
        val placement = AdPlacement.Playlist
        val adContainer = binding!!.adBannerContainer
        val adsConfig = data.config
        // The banner and the MREC both use the Playlist placement and the config that came with
        // this data.
        bannerController.show(placement, adsConfig, adContainer)
        mrec.show(this, placement, adsConfig)
    }
}
