/*
 * Shows the showcase screen as a vertical list: a row for each entry, then a row for each titled
 * media group with its own paged adapter, then a footer text, with a banner ad below. BaseFragment
 * loads ShowCaseData with a Unit input and calls showData, which builds the rows and starts one
 * paging collector per media row. onCreate fetches the banner controller that onStart, onStop and
 * showData use. onViewCreated wires the close button and the no-connectivity observer.
 * onDestroyView removes the view model's connectivity listener and clears the adapters and
 * binding.
 */
package com.ixtenix.felis.videogallery.jw.ui.screen.showcase

import adapters.MediaAdapter
import ads.AdPlacement
import ads.BannerAdController
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import base.BaseFragment
import bindings.ButtonRowBinding
import bindings.ShowCaseBinding
import callbacks.ItemCallbacks
import clicks.ButtonClickListener
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.ixtenix.felis.videogallery.jw.R
import connectivity.ConnectivityMonitor
import di.TrackerLocator
import di.TrackerProvider
import items.EntryItem
import items.FooterItem
import items.MediaRowItem
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import listadapters.FooterAdapter
import listadapters.ItemAdapter
import navhost.findNavigator
import safearea.SafeArea
import showcasescreen.OpenPlayerAction
import showcasescreen.ShowCaseCallbacks
import showcasescreen.ShowCaseClickListener
import showcasescreen.ShowCaseData
import showcasescreen.ShowCaseViewModel
import viewmodel.FragmentViewModel

class ShowCaseFragment : BaseFragment<Unit, ShowCaseData>() {
    /**
     * The screen takes no arguments, so its input is always Unit.
     */
    private val inputArgs: Unit = Unit

    private val viewModel: ShowCaseViewModel by lazy(ShowCaseClickListener(this, 0))

    var binding: ShowCaseBinding? = null

    /**
     * Receives the entry and media rows that showData builds, through submitList.
     */
    var itemAdapter: FooterAdapter? = null

    var flexAdapter: ItemAdapter? = null

    var footerAdapter: FooterAdapter? = null

    lateinit var banner: BannerAdController

    override fun createView(inflater: LayoutInflater, group: ViewGroup?): ConstraintLayout {
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        val view = inflater.inflate(R.layout.felis_vg_fragment_showcase, group, false)
        // Id of the child view looked up last, reported when it is missing
        var id = R.id.felis_vg_ad_banner_container
        val adBannerContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.felis_vg_ad_banner_container)
        if (adBannerContainer != null) {
            id = R.id.felis_vg_navigation
            val navigationView = ViewBindings.findChildViewById<View>(view, R.id.felis_vg_navigation)
            if (navigationView != null) {
                val navigation = ButtonRowBinding.bind(navigationView)
                // Unlike the earlier lookups, id is changed to the recycler view's id only after
                // this lookup fails, so the message still names the view that is missing.
                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.felis_vg_recycler_view)
                if (recyclerView != null) {
                    val root = view as ConstraintLayout
                    binding = ShowCaseBinding(root, adBannerContainer, navigation, recyclerView)
                    // Only the close button stays visible in the navigation row.
                    navigation.backButton.visibility = View.GONE
                    binding!!.recyclerView.layoutManager =
                        LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                    itemAdapter = FooterAdapter()
                    flexAdapter = ItemAdapter()
                    footerAdapter = FooterAdapter()
                    // Rows appear in adapter order: the built rows first, then flexAdapter's
                    // items, then the footer.
                    binding!!.recyclerView.adapter = ConcatAdapter(itemAdapter, flexAdapter, footerAdapter)
                    return binding!!.root
                }
                id = R.id.felis_vg_recycler_view
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun getRecyclerViewId(): Int {
        return R.id.felis_vg_recycler_view
    }

    override fun getInput(): Unit {
        return inputArgs
    }

    override fun getViewModel(): FragmentViewModel<Unit, ShowCaseData> {
        return viewModel
    }

    override fun applySafeArea(safeArea: SafeArea) {
        super.applySafeArea(safeArea)
        // Here the bottom inset goes on the recycler view, so the last rows can scroll clear of
        // it.
        binding!!.recyclerView.setPadding(0, 0, 0, safeArea.bottom)
    }

    override fun hideBanner() {
        banner.hide(binding!!.adBannerContainer)
    }

    fun openPlayer(feedItemId: String) {
        // The banner navigation is told the move goes from the ShowCase placement to the Player
        // placement before the player opens.
        getBannerNavigation().onNavigate(AdPlacement.ShowCase, AdPlacement.Player)
        val navigator = findNavigator()
        navigator.navigate(OpenPlayerAction(feedItemId))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        banner = (getComponent() as TrackerProvider).bannerProvider.get() as BannerAdController
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Throws ClassCastException if the observer is not a ConnectivityMonitor; removing the
        // listener stops connectivity callbacks once the view is gone.
        val value = viewModel
        (value.connectivityObserver as ConnectivityMonitor).removeListener(value.connectivityListener)
        itemAdapter = null
        flexAdapter = null
        footerAdapter = null
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val bannerController = banner
        val placement = AdPlacement.ShowCase
        val adContainer = binding!!.adBannerContainer
        // A banner is restored only when a config from an earlier show is already held.
        val config = bannerController.lastConfig
        if (config != null) {
            bannerController.show(placement, config, adContainer)
        }
    }

    override fun onStop() {
        super.onStop()
        hideBanner()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unlike the playlist screen, the showcase screen is recorded without an id.
        TrackerLocator.tracker().trackScreen(VideoGalleryTracker.Screen.ShowCase)
        binding!!.navigation.closeButton.setOnClickListener(ButtonClickListener(this, 8))
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        viewModel.shouldShowNoConnectivity.observe(viewLifecycleOwner, ShowCaseCallbacks(this, 1))
    }

    override fun showData(data: ShowCaseData) {
        val items = ArrayList<Any>()
        for (entry in data.entries) {
            // One row per entry, in the order of data.entries.
            items.add(EntryItem(entry, ItemCallbacks(17, this, data)))
        }
        // Media without a title or an id gets no row
        for (response in data.media) {
            val title = response.title
            if (title != null) {
                val mediaId = response.mediaId ?: continue
                // Each media row owns its own adapter, fed by a collector that is cancelled with
                // the view lifecycle.
                val mediaAdapter = MediaAdapter(ItemCallbacks(18, this, response))
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.mediaItems(response).collectLatest { mediaAdapter.submitData(it) }
                }
                // Media rows follow all entry rows; for example, two entries and three media
                // groups, one without a title, give four rows.
                items.add(MediaRowItem(title, mediaId, mediaAdapter, ShowCaseCallbacks(this, 0)))
            }
        }
        itemAdapter?.submitList(items)
        val adsConfig = data.config
        // The footer is always one item, even when the config has no footer text.
        footerAdapter?.submitList(listOf(FooterItem(adsConfig.footerText ?: "")))
        // Shows the banner with the config that came with this data, which onStart then finds as
        // lastConfig.
        banner.show(AdPlacement.ShowCase, adsConfig, binding!!.adBannerContainer)
    }
}
