/*
 * Builds and controls a full-screen game wall grid shown in a dialog. Grid data and configuration
 * are parsed from JSON, either from a cached preference at construction or through updateGrid and
 * updateMinigames, and availability is reported to the listener after each change. showInDialog
 * builds a fresh RecyclerView layout of app, reward, mini-game and offer items, and hide tears it
 * down, closes the native ad and starts loading the next one. The static manager, dialog and
 * listener fields let the static openMiniGame reach the live instance, so a manager must be
 * constructed before it is called. Activity lifecycle events from the event bus pause or release
 * the adapter.
 */
package com.ixtenix.gamewall;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.ui.dialog.ImmersiveDialog;
import com.ixtenix.funnetworks.ui.obstructions.DisplayObstructionsHelper;
import com.ixtenix.funnetworks.ui.obstructions.DisplaySafeArea;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamewall.adapter.GridRecyclerViewAdapter;
import com.ixtenix.gamewall.adapter.ImpressionTracker;
import com.ixtenix.gamewall.adapter.SnapHelperOneByOne;
import com.ixtenix.gamewall.configuration.GWConfiguration;
import com.ixtenix.gamewall.configuration.GWConfigurationParser;
import com.ixtenix.gamewall.configuration.UnitConfiguration;
import com.ixtenix.gamewall.configuration.VideoConfiguration;
import com.ixtenix.gamewall.data.GWBaseData;
import com.ixtenix.gamewall.data.GWData;
import com.ixtenix.gamewall.data.GWDataParser;
import com.ixtenix.gamewall.data.GWRewardData;
import com.ixtenix.gamewall.reward.RewardHandler;
import com.ixtenix.gamewall.ui.dialogs.GWDialogNoInternet;
import com.ixtenix.gamewall.ui.dialogs.GWDialogSpinner;
import com.ixtenix.gamewall.utils.CommonUtils;
import com.ixtenix.gamewall.utils.EventHelper;
import com.ixtenix.gamewall.utils.SoundPoolManager;
import com.ixtenix.gamewall.utils.TopDecorator;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main controller which handles GW configuration, reward, reaction on click, etc.
 */
@SuppressWarnings({"FieldCanBeLocal",
                   "ConstantConditions",
                   "LambdaParameterNamingPattern"})
public class GameWallManager implements EventListener {

    private static final String TAG = GameWallManager.class.getSimpleName();
    // Set by every constructor call to the newest instance; openMiniGame dereferences it, so it is
    // null until a manager has been constructed.
    public static GameWallManager manager;
    // Set true by openMiniGame and read by checkScrollRestore before showInDialog sets it back to
    // false, so the saved scroll offset survives only the first reopen after a mini game.
    private static boolean miniGameOpening = false;

    // Both parsers are created once and reused for every cached, initial and update parse.
    private GWConfigurationParser gwConfigurationParser;
    private GWDataParser gwDataParser;
    // Recomputed by checkState from the current data on every update, never set directly elsewhere
    // after construction.
    private boolean gwAvailable;

    // Configuration and data
    private GWConfiguration gwConfiguration;
    // Replaced by each successful parse; parseGWData hands the current instance to the parser, so
    // new data is derived from the previous one.
    private GWData gwData;
    // Decides whether buildGWListBaseData inserts the reward card, and receives every newly parsed
    // configuration.
    private RewardHandler rewardHandler;

    // Activity where the view is put
    private Activity activity;

    // Points to the layout which is displayed to the user
    private static Dialog dialog;

    // Created anew by each prepareNewLayout and kept after hide, so the destroy event can still
    // release the last one.
    private GridRecyclerViewAdapter gridRecyclerViewAdapter;
    // Non-null exactly from showInDialog until hide, which is why isGwVisible uses it as the
    // visibility flag.
    private ConstraintLayout constraintLayout;

    // Static and replaced by each constructor call, so the static openMiniGame and every instance
    // share the most recent listener.
    private static GameWallInterface gameWallInterface;

    // UI elements
    private ConstraintLayout headerView;
    private ConstraintLayout headerContent;
    private FrameLayout notchPlaceholder;
    private ImageView notchFill;
    private TextView headerTitle;
    private ImageView headerShadow;
    private FrameLayout bannerContainer;
    private AppCompatImageView closeButton;
    private AppCompatImageView scrollLeft;
    private AppCompatImageView scrollRight;
    private RecyclerView recyclerView;
    // Captured at construction so a cached configuration is parsed for the current orientation,
    // then re-read by every prepareNewLayout; handleDisplayObstruction uses it to decide whether
    // to move the landscape controls.
    private boolean isPortrait;
    // Non-null only while a spinner is showing; hideDialogSpinner clears it so showDialogSpinner
    // can create a new one.
    private GWDialogSpinner dialogSpinner;
    // Created lazily on the first no-internet request and reused afterwards.
    private GWDialogNoInternet gwDialogNoInternet;

    // Listener which gets called when safe area changes.
    private DisplayObstructionsHelper.Observer safeAreaObserver = area -> handleDisplayObstruction(area);

    // The order matters: default data and configuration exist before the cached grid is loaded,
    // bus listeners are added, and start runs last so its availability report and ad decision see
    // the loaded state.
    public GameWallManager(Activity activity,
                           GameWallInterface listener,
                           BigQueryTracker bigQueryTracker) {
        this.activity = activity;
        // Stored statically so openMiniGame, which has no instance, can notify the same listener.
        GameWallManager.gameWallInterface = listener;

        // Published before start so static callers reach this instance even while it is still
        // initialising.
        GameWallManager.manager = this;

        // The reward handler is built with the application context rather than the activity,
        // together with the listener.
        this.rewardHandler = new RewardHandler(activity.getApplicationContext(),
                                               listener);
        this.gwDataParser = new GWDataParser();
        this.gwConfigurationParser = new GWConfigurationParser();
        this.gwAvailable = false;
        // Fallback configuration for the current orientation; it is replaced when a cached grid
        // parses.
        this.gwConfiguration = new GWConfiguration(CommonUtils.isPortrait(activity));
        this.gwData = new GWData();

        // The cached grid is loaded before start(), so the first availability report already
        // reflects it. isPortrait is assigned first so the cached configuration matches the layout.
        this.isPortrait = CommonUtils.isPortrait(activity);
        checkGridSharedPref();

        // Analytics helper and sound pool are initialised with this activity before any open,
        // close or click event can be logged or played.
        EventHelper.init(bigQueryTracker, activity);
        SoundPoolManager.initialize(activity);

        // Listeners are added only when a bus instance exists; the destroy event removes all four
        // again.
        if (EventBus.getInstance() != null) {
            EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_RESUME,
                                               this);
            EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE_UNDER_SOFT_PAUSE,
                                               this);
            EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE, this);
            EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_DESTROY, this);
        }

        // Reports availability from the cached data, if any, and starts loading a native ad when
        // the cached plan asks for one.
        this.start();
    }

    // Builds the list of items for the grid
    private List<GWBaseData> buildGWListBaseData() {
        // Items are ordered apps, reward card, mini games, offers; for example 2 apps, an
        // available reward, 1 mini game and 3 offers give 7 items with the reward card at index 2.
        List<GWBaseData> list = new ArrayList<>();
        list.addAll(gwData.getGwAppDataList());
        if (rewardHandler.isAvailable()) {
            list.add(createRewardItem());
        }
        list.addAll(gwData.getGwMiniGamesList());
        list.addAll(gwData.getGwOfferDataList());

        return list;
    }

    // Checks if the user already has a cached grid. If it exists, load it.
    private void checkGridSharedPref() {
        // Reads the JSON that parseGWData stores under the same "grid" key on every successful
        // parse.
        String savedJsonData = CommonUtils.getStringPreference(activity,
                                                               "grid");
        if (savedJsonData != null) {
            try {
                JSONObject jsonObject = new JSONObject(savedJsonData);
                // parseGWData also writes the same JSON back to the preference it was read from.
                gwData = parseGWData(jsonObject);
                // Passes false for the parser's log flag, while initialize passes true.
                gwConfiguration = parseGWConfiguration(jsonObject, false);
                rewardHandler.onConfigurationUpdate(gwConfiguration);
            } catch (JSONException e) {
                Logger.debug(TAG,
                             "Failed to parse configuration",
                             e);
            }
        }
    }

    // Resets the list scroll offset unless the grid is reopened after a mini game
    private void checkScrollRestore() {
        // Must run before showInDialog resets miniGameOpening, otherwise the offset would always
        // be reset.
        if (!miniGameOpening) {
            // When game wall is opened from outside, reset scroll offset to start.
            CommonUtils.resetListScrollOffset(activity);
        }
    }

    // Grid is available if there's at least one item in the gwData object.
    private void checkState() {
        // The callback fires on every call, even when availability has not changed.
        gwAvailable = gwData.isDataAvailable();
        if (gameWallInterface != null) {
            gameWallInterface.onGameWallAvailable(gwAvailable);
        }
    }

    public boolean isGwVisible() {
        return constraintLayout != null;
    }

    // Creates the reward card, when it's available
    private GWRewardData createRewardItem() {
        // The reward card uses the fixed value "reward" for its id, app id and name, and is marked
        // as a reward so the adapter can treat it separately from parsed items.
        GWRewardData gwRewardData = new GWRewardData();
        gwRewardData.setId("reward");
        gwRewardData.setAppId("reward");
        gwRewardData.setName("reward");
        gwRewardData.setReward(true);
        return gwRewardData;
    }

    // Is used when a click on the arrow is made in the landscape view. Returns the position of the
    // first visible item.
    private int getCurrentVisibleItem() {
        // The cast holds because prepareNewLayout always installs a LinearLayoutManager; the
        // result is RecyclerView.NO_POSITION (-1) when nothing is visible.
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    // Parse the mini games JSON.
    private JSONArray getMiniGamesFromJson(String configuration) {
        // Returns null when the string is not a JSON array, which makes updateMinigames skip the
        // data change but still report state.
        JSONArray json = null;
        try {
            json = new JSONArray(configuration);
        } catch (JSONException e) {
            Logger.debug(TAG,
                         "Failed to parse",
                         e);
        }
        return json;
    }

    // Called when a display obstruction was found.
    // Sets correct margins for the header bar icons and top banner.
    private void handleDisplayObstruction(DisplaySafeArea displaySafeArea) {
        // Both notch views are made visible whenever an obstruction is reported, regardless of
        // orientation.
        notchPlaceholder.setVisibility(View.VISIBLE);
        notchFill.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams bannerLayoutParams = (FrameLayout.LayoutParams) bannerContainer.getLayoutParams();
        // The banner is pushed down by the top inset so it starts below the obstruction.
        bannerLayoutParams.setMargins(0,
                                      displaySafeArea.getTop(),
                                      0,
                                      0);
        bannerContainer.setLayoutParams(bannerLayoutParams);

        // The notch fill drops its image, takes the height of the top inset and is painted with
        // the notch color, so it covers exactly the obstructed strip.
        notchFill.setImageDrawable(null);
        notchFill.getLayoutParams().height = displaySafeArea.getTop();
        notchFill.setBackgroundColor(activity.getResources().getColor(R.color.gw_header_notch_color));

        // Only landscape moves the side controls; for example, with a left inset of 80 px and a
        // default margin of 16 px, the left arrow gets a 96 px left margin and the right inset as
        // its right margin.
        if (!isPortrait) {
            ConstraintLayout.LayoutParams scrollLeftLayoutParams = (ConstraintLayout.LayoutParams) scrollLeft.getLayoutParams();
            scrollLeftLayoutParams.setMargins(displaySafeArea.getLeft() + activity.getResources().getDimensionPixelSize(R.dimen.gw_view_default_margin),
                                              0,
                                              displaySafeArea.getRight(),
                                              0);
            scrollLeft.setLayoutParams(scrollLeftLayoutParams);

            ConstraintLayout.LayoutParams scrollRightLayoutParams = (ConstraintLayout.LayoutParams) scrollRight.getLayoutParams();
            scrollRightLayoutParams.setMargins(displaySafeArea.getLeft(),
                                               0,
                                               displaySafeArea.getRight() + activity.getResources().getDimensionPixelSize(R.dimen.gw_view_default_margin),
                                               0);
            scrollRight.setLayoutParams(scrollRightLayoutParams);

            ConstraintLayout.LayoutParams closeButtonLayoutParams = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
            // The close button keeps the side insets, adds its own end margin on the right and
            // uses that margin as its top margin too.
            closeButtonLayoutParams.setMargins(displaySafeArea.getLeft(),
                                               activity.getResources().getDimensionPixelSize(R.dimen.gw_header_icon_close_margin_end),
                                               displaySafeArea.getRight() + activity.getResources().getDimensionPixelSize(R.dimen.gw_header_icon_close_margin_end),
                                               0);
            closeButton.setLayoutParams(closeButtonLayoutParams);
        }
    }

    // Does the initial setup for the grid configuration/data.
    private void initialize(final JSONObject configuration) {
        // Data is parsed before configuration, the reward handler sees the new configuration, and
        // startLoadingAd runs last because it reads the slot plan of the configuration just
        // parsed.
        gwData = parseGWData(configuration);
        gwConfiguration = parseGWConfiguration(configuration, true);
        rewardHandler.onConfigurationUpdate(gwConfiguration);
        startLoadingAd();
    }

    // Sets the arrows on the sides of the recycler view when layout is landscape.
    private void initializeLandscapeControls(ConstraintLayout constraintLayout) {
        // Arrow views come from the layout being built, so this must run after recyclerView is
        // assigned in prepareNewLayout.
        scrollLeft = constraintLayout.findViewById(R.id.imageview_scroll_left);
        scrollRight = constraintLayout.findViewById(R.id.imageview_scroll_right);
        // The snap helper makes the horizontal list settle on single items, which matches the
        // arrows stepping one position at a time.
        SnapHelperOneByOne snapHelper = new SnapHelperOneByOne();
        snapHelper.attachToRecyclerView(recyclerView);
        scrollLeft.setImageDrawable(AppCompatResources.getDrawable(activity,
                                                                   R.drawable.gw_scroll_left));
        scrollRight.setImageDrawable(AppCompatResources.getDrawable(activity,
                                                                    R.drawable.gw_scroll_right));
        // Add listener to deactivate the left button when first element is visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx,
                                   int dy) {
                super.onScrolled(recyclerView,
                                 dx,
                                 dy);
                // Arrow state is derived from the first visible position on every scroll callback.
                int currentVisibleItem = getCurrentVisibleItem();
                if (currentVisibleItem == 0) {
                    scrollLeft.setAlpha(0.5f);
                    scrollLeft.setEnabled(false);
                } else {
                    scrollLeft.setAlpha(1f);
                    scrollLeft.setEnabled(true);
                }
                // The right arrow is dimmed when the first visible item is the last one; with 5
                // items that is position 4.
                if (currentVisibleItem == (recyclerView.getAdapter().getItemCount() - 1)) {
                    scrollRight.setAlpha(0.5f);
                    scrollRight.setEnabled(false);
                } else {
                    scrollRight.setAlpha(1f);
                    scrollRight.setEnabled(true);
                }
            }
        });
        // Disable at default
        scrollLeft.setAlpha(0.5f);
        scrollLeft.setEnabled(false);
        // Each arrow click scrolls to one position after or before the first visible item.
        scrollRight.setOnClickListener(view -> recyclerView.smoothScrollToPosition(getCurrentVisibleItem() + 1));
        scrollLeft.setOnClickListener(view -> recyclerView.smoothScrollToPosition(getCurrentVisibleItem() - 1));
    }

    // Used when local placeholder is used for grid
    private String loadDummyLayoutFromAsset() {
        String json;
        try {
            // Reads the raw layout resource into a buffer sized by available() and decodes it as
            // UTF-8.
            InputStream is = activity.getResources()
                                     .openRawResource(R.raw.layout);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer,
                              "UTF-8");
        } catch (IOException e) {
            Logger.debug(TAG,
                         "Dummy failed",
                         e);
            // Returns null when the resource cannot be read.
            return null;
        }
        return json;
    }

    // Called when a mini games card is clicked
    public static void openMiniGame(String gameId) {
        // Set before hide so the next showInDialog keeps the scroll offset.
        miniGameOpening = true;
        // The dialog field is static and hide does not clear it, so the spinner appears only if no
        // dialog has been created yet.
        if (dialog == null) {
            manager.showDialogSpinner();
        }
        // Requires a constructed manager and listener, since both statics are dereferenced without
        // checks.
        gameWallInterface.onMiniGameClick(gameId);
        EventHelper.onClose("minigame");
        // The listener is told about the game and the close is logged before the grid is hidden.
        manager.hide();
    }

    // Parse the configuration object
    private GWConfiguration parseGWConfiguration(JSONObject jsonObject,
                                                 boolean showLog) {
        Logger.debug(TAG,
                     "Parsing GWConfiguration");
        // A null object yields a null configuration instead of an exception.
        if (jsonObject != null) {
            return gwConfigurationParser.parseData(jsonObject,
                                                   showLog,
                                                   isPortrait);
        } else {
            Logger.debug(TAG,
                         "Input parameter at parseGWConfiguration is null");
            return null;
        }
    }

    // Parse the data object
    private GWData parseGWData(JSONObject jsonObject) {
        Logger.debug(TAG,
                     "Parsing GWData");
        if (jsonObject != null) {
            // Every non-null parse overwrites the "grid" preference with the whole JSON, which
            // checkGridSharedPref loads on the next construction.
            CommonUtils.setStringPreference(activity,
                                            "grid",
                                            jsonObject.toString());
            // The parser receives the current data object along with the new JSON.
            return gwDataParser.parseData(gwData,
                                          jsonObject,
                                          activity);
        } else {
            Logger.debug(TAG,
                         "Input parameter at parseGWData is null");
            return null;
        }
    }

    // Set all needed parameters to the main recycler view
    private ConstraintLayout prepareNewLayout() {
        // Inflated without a parent; the dialog attaches it through setContentView in
        // showInDialog.
        ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(activity)
                                                                   .inflate(R.layout.gw_main_view,
                                                                            null,
                                                                            false);
        layout.setId(R.id.constraint_gamewall_main);

        recyclerView = layout.findViewById(R.id.recyclerview_main);
        headerView = layout.findViewById(R.id.headerview_main);
        closeButton = headerView.findViewById(R.id.imageview_header_close);
        notchPlaceholder = headerView.findViewById(R.id.linearlayout_notch_holder);
        notchFill = headerView.findViewById(R.id.imageview_header_notch);
        bannerContainer = headerView.findViewById(R.id.main_banner_view);
        headerContent = headerView.findViewById(R.id.header_content_main);
        headerTitle = headerView.findViewById(R.id.textview_header_title);
        headerShadow = headerView.findViewById(R.id.imageview_header_shadow);

        recyclerView.setHasFixedSize(true);
        closeButton.setImageDrawable(AppCompatResources.getDrawable(activity,
                                                                    R.drawable.gw_btn_close));
        headerContent.setBackground(AppCompatResources.getDrawable(activity,
                                                                   R.drawable.gw_header_bg));

        // The adapter receives a list built at this moment, so whether the reward card appears is
        // fixed until the next layout is prepared.
        gridRecyclerViewAdapter = new GridRecyclerViewAdapter(activity,
                                                              gwConfiguration,
                                                              gwData,
                                                              gameWallInterface,
                                                              rewardHandler,
                                                              (ArrayList<GWBaseData>) buildGWListBaseData());
        recyclerView.setAdapter(gridRecyclerViewAdapter);

        // The listener is asked to hide any banner before showing it in this layout's container.
        if (gwConfiguration.isShowAdBanner()) {
            // Show banner when available
            gameWallInterface.hideGameWallAdBanner();
            notchPlaceholder.setVisibility(View.VISIBLE);
            bannerContainer.setVisibility(View.VISIBLE);
            gameWallInterface.showGameWallAdBanner(bannerContainer);
        }
        // Header styling runs after the views it touches have been looked up.
        setHeaderParams();

        LinearLayoutManager mLayoutManager;
        // Orientation is re-read on every build: portrait uses a vertical list, landscape a
        // horizontal one with arrow controls.
        isPortrait = CommonUtils.isPortrait(activity);
        if (isPortrait) {
            mLayoutManager = new LinearLayoutManager(activity.getApplicationContext());
        } else {
            mLayoutManager = new LinearLayoutManager(activity.getApplicationContext(),
                                                     LinearLayoutManager.HORIZONTAL,
                                                     false);
            initializeLandscapeControls(layout);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        // The decorator is added only with a rounded header and an existing shadow drawable, and
        // it uses that drawable's minimum height.
        if (activity.getResources()
                    .getBoolean(R.bool.rounded_header) && headerShadow.getDrawable() != null) {
            recyclerView.addItemDecoration(new TopDecorator(headerShadow.getDrawable()
                                                                        .getMinimumHeight()));
        }
        // The impression tracker listens to scrolling with the same layout manager the list uses.
        recyclerView.addOnScrollListener(new ImpressionTracker(mLayoutManager,
                                                               gwConfiguration));

        // The button disables itself first so a second tap cannot start another close; the
        // fresh-load flag makes the next showInDialog count a new session.
        closeButton.setOnClickListener(view -> {
            closeButton.setEnabled(false);
            gameWallInterface.onGameWallWillClose();
            CommonUtils.setFreshLoad(activity,
                                     true);
            EventHelper.onClose("close");
            SoundPoolManager.getInstance()
                            .playClickSound(activity);
            hide();
        });
        return layout;
    }

    // Sets various header parameters
    private void setHeaderParams() {
        // Each header option comes from a resource boolean, so the look is chosen by the resource
        // configuration.
        if (activity.getResources()
                    .getBoolean(R.bool.rounded_header)) {
            headerShadow.setVisibility(View.VISIBLE);
        }
        if (activity.getResources()
                    .getBoolean(R.bool.header_text_center)) {
            headerTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        headerTitle.setTypeface(CommonUtils.getFont(activity,
                                                    true));
        headerTitle.setIncludeFontPadding(activity.getResources()
                                                  .getBoolean(R.bool.button_font_padding));
    }

    // Starts loading the native ad when it is in the plan
    private void startLoadingAd() {
        // Loading starts only when a video unit's slot plan contains a native ad.
        if (isNativeAdInPlan()) {
            gameWallInterface.startLoadingNativeAd();
        }
    }

    // Hide the grid and various objects
    public void hide() {
        // The spinner is dismissed on every hide, including the hide issued by openMiniGame.
        hideDialogSpinner();

        boolean isVisible;
        // Because the dialog field is not cleared, once any dialog has been created this branch
        // counts every later hide as closing a visible grid.
        if (dialog != null) {
            dialog.dismiss();
            isVisible = true;
        } else {
            isVisible = constraintLayout != null;
        }
        // Views are removed and hidden before the field is cleared.
        if (constraintLayout != null) {
            constraintLayout.removeAllViews();
            constraintLayout.setVisibility(View.GONE);
            // Clearing the layout makes isGwVisible return false, which stops the resume and pause
            // event handling from touching the old views.
            constraintLayout = null;
        }

        // When visible, the native ad is closed, the adapter released and the next native ad
        // loading started for the following open.
        if (isVisible) {
            gameWallInterface.closeNativeAd();
            if (gridRecyclerViewAdapter != null) {
                gridRecyclerViewAdapter.onDestroy();
            }
            startLoadingAd();
        }
        // Unregistered on every hide and registered again on every show, so the observer never
        // touches views of a removed layout.
        DisplayObstructionsHelper.unregisterSafeAreaObserver(safeAreaObserver);
        gameWallInterface.onGameWallClose();
    }

    public void hideDialogSpinner() {
        // Safe to call repeatedly; the second call finds the field null.
        if (dialogSpinner != null) {
            dialogSpinner.dismiss();
            dialogSpinner = null;
        }
    }

    // Determine if native ad is wanted in the grid. It's wanted when it appears in the slot plan
    // of one of the video units.
    boolean isNativeAdInPlan() {
        // Returns true for the first video unit whose slot plan contains NATIVE_AD; a null layout
        // configuration or no matching unit gives false.
        if (gwConfiguration.getLayoutConfiguration() != null) {
            for (int i = 0; i < gwConfiguration.getLayoutConfiguration()
                                               .getUnitConfigurationsList()
                                               .size(); i++) {
                if (gwConfiguration.getLayoutConfiguration()
                                   .getUnitConfigurationsList()
                                   .get(i)
                                   .getUnitType() == UnitConfiguration.UnitType.VIDEO) {
                    // The cast relies on the unit type having been checked as VIDEO just above.
                    VideoConfiguration unitConfiguration = (VideoConfiguration) gwConfiguration.getLayoutConfiguration()
                                                                                               .getUnitConfigurationsList()
                                                                                               .get(i);
                    if (unitConfiguration.getSlotPlanList()
                                         .contains(UnitConfiguration.SlotPlan.NATIVE_AD)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void nativeAdWillShow(String nativeAdId) {
        // Stores the ad id and re-reports availability, since the data may count the ad.
        gwData.setNativeAdId(nativeAdId);
        checkState();
    }

    public boolean onBackPressed() {
        // Always returns true, so the back press counts as handled even when the grid is not
        // visible.
        if (isGwVisible()) {
            gameWallInterface.onGameWallWillClose();
            CommonUtils.setFreshLoad(activity,
                                     true);
            hide();
        }
        return true;
    }

    @Override public void onEvent(int what,
                                  Object args) {
        // The two pause events share the same handling. The destroy event releases the adapter
        // whether or not the grid is visible, and takes this manager off the bus.
        switch (what) {
            case CommonEvents.MAIN_ACTIVITY_ON_RESUME:
                // Item states are refreshed on every resume, but analytics and the banner are
                // touched only while the grid is shown.
                if (gwData != null) {
                    // Update items state in case when app ids installed and in this case in-progress should show
                    gwData.checkItemsState(activity);
                    gwData.syncOffersAndApps();
                }
                if (isGwVisible()) {
                    EventHelper.onOpen();
                    if (bannerContainer != null && gwConfiguration.isShowAdBanner()) {
                        bannerContainer.setVisibility(View.VISIBLE);
                        gameWallInterface.showGameWallAdBanner(bannerContainer);
                    }
                }
                break;
            case CommonEvents.MAIN_ACTIVITY_ON_PAUSE_UNDER_SOFT_PAUSE:
            case CommonEvents.MAIN_ACTIVITY_ON_PAUSE:
                // Pausing only acts on a visible grid: the adapter is paused and a close with
                // reason "pause" is logged.
                if (isGwVisible()) {
                    if (gridRecyclerViewAdapter != null) {
                        gridRecyclerViewAdapter.onPause();
                    }
                    EventHelper.onClose("pause");
                }
                break;
            case CommonEvents.MAIN_ACTIVITY_ON_DESTROY:
                // The adapter is released whether or not the grid is visible, and all four bus
                // listeners added in the constructor are removed.
                if (gridRecyclerViewAdapter != null) {
                    gridRecyclerViewAdapter.onDestroy();
                }
                EventBus.getInstance().removeListener(CommonEvents.MAIN_ACTIVITY_ON_RESUME, this);
                EventBus.getInstance().removeListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE_UNDER_SOFT_PAUSE, this);
                EventBus.getInstance().removeListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE, this);
                EventBus.getInstance().removeListener(CommonEvents.MAIN_ACTIVITY_ON_DESTROY, this);
                break;
        }
    }

    public void setNativeAdAllowed(boolean allowed) {
        // Stored as a preference through CommonUtils rather than in this object.
        CommonUtils.setNativeAdAllowed(activity,
                                       allowed);
    }

    public void setNativeAdClose() {
    }

    public void setNativeAdLoaded(boolean loaded,
                                  String adId) {
        // A failed load clears the stored ad id, and availability is reported again either way.
        if (loaded) {
            gwData.setNativeAdId(adId);
        } else {
            gwData.setNativeAdId(null);
        }
        checkState();
    }

    public void showDialogSpinner() {
        // Only one spinner exists at a time; repeated calls while it is showing do nothing.
        if (dialogSpinner == null) {
            dialogSpinner = new GWDialogSpinner(activity);
            dialogSpinner.show();
        }
    }

    public void showInDialog(Activity activity) {
        Logger.debug(TAG,
                     "Show in dialog called");

        // Reads miniGameOpening before the next line resets it.
        checkScrollRestore();

        miniGameOpening = false;
        // The new activity replaces the stored one, so later preference, resource and dialog calls
        // use it.
        this.activity = activity;
        // Back presses are routed to the manager's close handling, and on focus the dialog copies
        // the owner activity's system UI flags so both windows share the same fullscreen state.
        dialog = new ImmersiveDialog(activity,
                                     android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                GameWallManager.this.onBackPressed();
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);

                if (hasFocus && (getOwnerActivity() != null)) {
                    getWindow().getDecorView()
                               .setSystemUiVisibility(getOwnerActivity().getWindow()
                                                                        .getDecorView()
                                                                        .getSystemUiVisibility());
                }
            }
        };

        // When activity is fresh load, increment the game wall session counter.
        if (CommonUtils.isFreshLoad(activity)) {
            int gwSessionCounter = CommonUtils.getGameWallSessionCounter(activity);
            CommonUtils.setGameWallSessionCounter(activity,
                                                  gwSessionCounter + 1);
        }

        // The layout is built before the safe-area observer is registered, because
        // handleDisplayObstruction uses views that prepareNewLayout looks up.
        constraintLayout = prepareNewLayout();

        DisplayObstructionsHelper.registerSafeAreaObserver(safeAreaObserver);

        dialog.setContentView(constraintLayout);
        dialog.setOwnerActivity(activity);
        // Not cancelable, so the dialog closes only through the manager's hide.
        dialog.setCancelable(false);
        dialog.show();

        EventHelper.onOpen();
    }

    public void showNoInternetConnectionDialog() {
        // The dialog is created once and shown again only when it is not already showing.
        if (gwDialogNoInternet == null) {
            gwDialogNoInternet = new GWDialogNoInternet(activity);
        }
        if (!gwDialogNoInternet.isShowing()) {
            gwDialogNoInternet.show();
        }
    }

    // Grid startup.
    public void start() {
        // Availability is reported first, then native ad loading starts if the configuration plans
        // one.
        checkState();
        startLoadingAd();
    }

    public void toggleGameSoundSetting(boolean soundEnabled) {
        // Stored under the "soundEnabled" preference key.
        CommonUtils.setBooleanPreference(activity,
                                         "soundEnabled",
                                         soundEnabled);
    }

    // Called on grid init or on updates when config has new data
    public void updateGrid(JSONObject updateObject) {
        Logger.debug(TAG,
                     "Updating grid data");
        // A null update skips parsing but still reports the current availability.
        if (updateObject != null) {
            initialize(updateObject);
        }
        checkState();
    }

    // Update mini games.
    public void updateMinigames(String minigamesConfiguration) {
        Logger.debug(TAG,
                     "Updating minigames data");
        JSONArray json = getMiniGamesFromJson(minigamesConfiguration);
        if (json != null) {
            // A fresh parser merges the mini games into the current data, and the active mini game
            // is copied into the configuration so both stay in step.
            GWData gwData = new GWDataParser().parseMiniGame(this.gwData,
                                                             json,
                                                             activity);
            this.gwData = gwData;
            gwConfiguration.setActiveMiniGame(gwData.getActiveMiniGame());
        }
        checkState();
    }

    // Adds the local placeholder layout to the grid configuration.
    private JSONObject addDummyLayoutToGrid(String result) {
        JSONObject json = null;
        JSONArray dummy = null;
        // A parse failure of either input is only logged, leaving that variable null and skipping
        // the merge below.
        try {
            json = new JSONObject(result);
            dummy = new JSONArray(loadDummyLayoutFromAsset());
        } catch (JSONException e) {
            Logger.debug(TAG,
                         "",
                         e);
        }
        if (json != null && dummy != null) {
            // The placeholder array is stored under key "l" of the nested configuration object,
            // and the nested objects are put back into their parents.
            JSONObject pc = json.optJSONObject("pc");
            if (pc != null) {
                JSONObject gwcData = pc.optJSONObject("gWC");
                try {
                    gwcData.put("l",
                                dummy);
                    pc.put("gwC",
                           gwcData);
                    json.put("pc",
                             pc);
                } catch (JSONException e) {
                    Logger.debug(TAG,
                                 "",
                                 e);
                }
            }
        }
        // Returns null when the input string itself does not parse.
        return json;
    }
}
