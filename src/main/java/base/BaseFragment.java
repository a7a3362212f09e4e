package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ads.AdNavigation;
import app.navigation.NavigationHost;
import safearea.SafeArea;
import utils.CoroutineUtils;
import videogallery.VideoGalleryOpener;

/**
 * A screen of the video gallery: its view comes from createView, its data from the view model
 * loading the screen's input, and showData shows it once loaded.
 */
public abstract class BaseFragment<I, D> extends Fragment {
    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup group);

    /** The screen's list, which scrolls under the system bars; none by default. */
    public int getRecyclerViewId() {
        return View.NO_ID;
    }

    /** The screen's layout resource as it names it; createView builds the views. */
    public int getLayoutId() {
        return 0;
    }

    /** Whether the screen keeps its content clear of the system bars (applySafeArea). */
    public boolean getSafeAreaEnabled() {
        return true;
    }

    public abstract I getInput();

    public abstract BaseViewModel getViewModel();

    public abstract void showData(D data);

    /** The gallery's component, which holds its ad controllers. */
    public Object getComponent() {
        return VideoGalleryOpener.INSTANCE.getComponent();
    }

    /** The app's component (di.AppComponent), which the gallery's component stands in. */
    public Object getParentComponent() {
        return di.AppComponent.Companion.getInstance();
    }

    /** Told of the moves between the gallery's screens (its interstitials). */
    public AdNavigation getBannerNavigation() {
        return VideoGalleryOpener.INSTANCE.getComponent().getAdNavigation();
    }

    /** Keeps the screen's content clear of the system bars; the list scrolls under them. */
    public void applySafeArea(@NonNull SafeArea safeArea) {
        View view = getView();
        if (view == null) return;
        view.setPadding(safeArea.getLeft(), safeArea.getTop(), safeArea.getRight(), 0);
        View list = view.findViewById(getRecyclerViewId());
        if (list instanceof ViewGroup) ((ViewGroup) list).setClipToPadding(false);
    }

    public void hideBanner() {
    }

    /** The close button: the gallery goes back to the game. */
    public void handleButtonClick() {
        NavigationHost host = (NavigationHost) CoroutineUtils.findNavigationHost(this);
        while (host.hasPendingNavigation()) {
            // Each screen of the gallery is closed, down to the game's own.
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The gallery's screens take clicks, so the game under them gets none.
        view.setClickable(true);
        if (getSafeAreaEnabled()) applySafeArea(SafeArea.of(view));
        BaseViewModel viewModel = getViewModel();
        viewModel.getData().observe(getViewLifecycleOwner(), data -> {
            if (data != null) showData((D) data);
        });
        viewModel.load(getInput());
    }
}
