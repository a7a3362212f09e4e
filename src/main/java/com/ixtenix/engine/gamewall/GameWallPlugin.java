/*
 * Bridges engine calls to a game wall dialog run by GameWallManager. ShowGameWall, HideGameWall,
 * StartPublisher and ToggleSfxSound hand their work to ThreadUtils.runOnUiThread. openGameWall
 * builds the whole view hierarchy, fills the manager's fields, shows the dialog and pauses the
 * engine. The class is also the manager's GameWallListener, so load callbacks update the loading
 * flag and rewrite the manager's minigame filter before each refresh, and dismissGameWall resumes
 * the engine and sends it CloseGameWall. gameWallOpen is shared state: openGameWall sets it,
 * resetGameWall and dismissGameWall clear it, and onAction forwards back presses to the manager
 * only while it is true.
 */
package com.ixtenix.engine.gamewall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtenix.engine.EngineBinding;
import com.ixtenix.engine.billing.BillingBinding;
import com.ixtenix.engine.messaging.EngineMessenger;
import com.ixtenix.felis.core.session.Session;
import com.ixtenix.gamewall.R$bool;
import com.ixtenix.gamewall.R$drawable;
import com.ixtenix.gamewall.R$id;
import com.ixtenix.gamewall.R$layout;
import com.ixtenix.gamewall.utils.TouchImageView;

import lib.app.actions.dispatch.ActionDispatcher;
import lib.app.actions.dispatch.ActionListener;
import lib.app.ads.banner.BannerPlacement;
import lib.app.common.util.ThreadUtils;
import lib.app.common.util.TraceLog;
import lib.app.common.view.registry.CallbackRegistry;
import lib.app.core.ads.AdManager;
import lib.app.core.log.DebugLog;
import lib.app.core.services.CoreServices;
import lib.app.core.utils.android.helpers.AppUtils;
import lib.app.gamewall.GameWallDialog;
import lib.app.gamewall.GameWallListener;
import lib.app.gamewall.GameWallManager;
import lib.app.gamewall.ScrollArrowsListener;
import lib.app.gamewall.data.GameWallItem;
import lib.app.gamewall.data.RewardItem;
import lib.app.gamewall.decoration.HeaderSpacingDecoration;
import lib.app.gamewall.events.GameWallOpenEvent;
import lib.app.gamewall.list.GameWallAdapter;
import lib.app.gamewall.list.GameWallPageListener;
import lib.app.gamewall.list.GameWallSnapHelper;
import lib.app.gamewall.ui.dialog.NativeDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import k.b.a.m_2;

import kotlin.Unit;

/**
 * Plugin that displays the game wall.
 */
public class GameWallPlugin implements ActionListener, GameWallListener {

    /**
     * Set true by onLoadStarted and back to false when loading finishes, fails or times out;
     * atomic so updates from different threads are seen consistently.
     */
    public final AtomicBoolean loading = new AtomicBoolean();
    /**
     * Held weakly so the plugin does not keep the activity alive; openGameWall dereferences it on
     * each opening and needs it still present.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Written by openGameWall, resetGameWall and dismissGameWall and read in onAction; volatile
     * makes each write visible to whichever thread reads it.
     */
    public volatile boolean gameWallOpen;
    public final EngineMessenger messenger;
    public final EngineBinding engineBinding;
    public final BillingBinding billingBinding;
    public final GameWallManager gameWallManager;
    public final AdManager adManager;

    public GameWallPlugin(
            Activity activity,
            EngineMessenger messenger,
            EngineBinding engineBinding,
            BillingBinding billingBinding,
            AdManager adManager
    ) {
        activityRef = new WeakReference<>(activity);
        this.messenger = messenger;
        this.engineBinding = engineBinding;
        this.billingBinding = billingBinding;
        this.adManager = adManager;
        gameWallOpen = false;

        // The manager is created once, with this plugin as its listener, and the field is final,
        // so every method below works on the same manager and its shared data.
        gameWallManager = new GameWallManager(activityRef.get(), this);
        // Registers with the dispatcher passing -10, the same value onAction accepts; any other
        // action delivered to onAction throws.
        ActionDispatcher.getInstance().addListener(-10, this);
    }

    public void ShowGameWall() {
        TraceLog.debug("GameWallPlugin", "debug GameWallPlugin." + "ShowGameWall" + "() called");
        DebugLog.debug("GameWallPlugin", "ShowGameWall");

        // Defers openGameWall to ThreadUtils.runOnUiThread instead of building the dialog inline
        // on the caller's thread.
        ThreadUtils.runOnUiThread(this::openGameWall);
    }

    public void HideGameWall() {
        TraceLog.debug("GameWallPlugin", "debug GameWallPlugin." + "HideGameWall" + "() called");
        DebugLog.debug("GameWallPlugin", "HideGameWall");
        // Only clears the flag and closes the manager; unlike dismissGameWall it neither resumes
        // the engine nor sends CloseGameWall.
        ThreadUtils.runOnUiThread(this::resetGameWall);
    }

    public void StartPublisher(String publisher) {
        DebugLog.debug("GameWallPlugin", "StartPublisher");
        // The filter update, refresh and showPublisher in loadPublisher all run in that order
        // inside the one posted runnable.
        ThreadUtils.runOnUiThread(() -> loadPublisher(publisher));
    }

    public void ToggleSfxSound(boolean enabled) {
        DebugLog.debug("GameWallPlugin", "ToggleSfxSound");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override public void run() {
                if (gameWallManager != null) {
                    // Uses the manager's current activity, which openGameWall replaces with the
                    // activity from activityRef.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(gameWallManager.activity);
                    if (preferences != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("soundEnabled", enabled);
                        // commit writes synchronously, so the soundEnabled value is stored before
                        // the runnable returns; apply would only queue the write.
                        editor.commit();
                    }
                }
            }
        });
    }

    public void UpdateMinigames(String minigame) {
        DebugLog.debug("GameWallPlugin", "UpdateMinigames");
        // Unlike StartPublisher this calls the manager directly on the caller's thread and neither
        // refreshes nor shows the publisher.
        gameWallManager.setMinigames(minigame);
    }

    public final void resetGameWall() {
        // Clearing gameWallOpen stops onAction from forwarding later back presses to a manager
        // that is closing.
        gameWallOpen = false;
        gameWallManager.close();
    }

    @Override
    public void onAction(int actionType, Object params) {
        switch (actionType) {
            // back pressed in the main activity
            case -10:
                TraceLog.debug("GameWallPlugin", "debug GameWallPlugin" + " MAIN_ACTIVITY_ON_BACK_PRESSED" + " called");
                // Back presses reach the manager only while the wall is open; otherwise the action
                // is ignored here.
                if (gameWallOpen) {
                    gameWallManager.onBackPressed();
                }
                break;
            default:
                throw new IllegalStateException("Unhandeled action: " + actionType);
        }
    }

    public void showBanner() {
        // Paid users, as reported by billingBinding, get no banner load.
        if (gameWallManager != null && !billingBinding.isPaidUser()) {
            adManager.getBanner().load();
        }
    }

    public void loadPublisher(String minigame) {
        // setMinigames runs before refresh, and showPublisher runs last, after the refreshed list.
        gameWallManager.setMinigames(minigame);
        gameWallManager.refresh();
        gameWallManager.showPublisher();
    }

    @Override
    public Unit onLoadError(String serverURLString, Boolean cachedDataPresent) {
        // Error and timeout only drop the loading flag; the filter set by onLoadStarted stays in
        // place until a later load finishes.
        loading.set(false);
        return null;
    }

    @Override
    public Unit onLoadTimeout(String serverURLString) {
        loading.set(false);
        return null;
    }

    @Override
    public Unit onMinigameSelected(String launchPackageId) {
        applyMinigameFilter(launchPackageId);
        return null;
    }

    @Override
    public Unit onLoadStarted() {
        loading.set(true);
        // During a load the filter becomes an empty id and the list is refreshed; onLoadFinished
        // later replaces it with null.
        setMinigameFilter("");
        return null;
    }

    @Override
    public Unit onLoadFinished() {
        loading.set(false);
        clearMinigameFilter();
        return null;
    }

    @Override
    public void refreshMinigames(String locale) {
        gameWallManager.loadMinigames(locale, true);
    }

    @Override
    public void clearMinigameFilter() {
        // Sets the filter to null and refreshes at once, the step onLoadFinished relies on.
        gameWallManager.data.minigameFilter = null;
        gameWallManager.refresh();
    }

    @Override
    public void setMinigameFilter(String launchPackageId) {
        // setMinigameFilter and applyMinigameFilter perform the same two steps: store the id, then
        // refresh.
        gameWallManager.data.minigameFilter = launchPackageId;
        gameWallManager.refresh();
    }

    @Override
    public void applyMinigameFilter(String launchPackageId) {
        gameWallManager.data.minigameFilter = launchPackageId;
        gameWallManager.refresh();
    }

    @Override
    public boolean dismissGameWall() {
        // Clearing the flag here keeps onAction from forwarding later back presses.
        gameWallOpen = false;

        // Resumes the engine only if it is active, matching the pause at the end of openGameWall.
        if(engineBinding.isActive()) {
            engineBinding.resume();
        }
        // notify the engine that the game wall was closed
        messenger.sendMessage("GameWallPlugin","CloseGameWall", "");

    // Always returns false after the engine has been notified.
    return false;
    }

    @Override
    public void showLoadingDialog() {
        // Creates the NativeDialog on first use and reuses it afterwards; the isShowing check
        // keeps a repeated call from showing it twice.
        if (gameWallManager.loadingDialog == null) {
            gameWallManager.loadingDialog = new NativeDialog(gameWallManager.activity);
        }
        if (!gameWallManager.loadingDialog.isShowing()) {
            gameWallManager.loadingDialog.show();
        }
    }

    public final void openGameWall() {
        TraceLog.debug("GameWallPlugin", "debug GameWallPlugin." + "openGameWall" + "() called");

        if (gameWallManager != null) {
            gameWallOpen = true;
            GameWallManager manager = gameWallManager;
            Activity activity = activityRef.get();
            TraceLog.debug("GameWallManager", "Show in dialog called");
            // Saved list scroll offsets are wiped unless the wall was opened from the loading
            // screen; the flag is then reset, so it spares only one opening.
            if (!GameWallManager.gamewallOpenFromLoadingScreen) {
                manager.activity.getSharedPreferences("o7gw_listscrolloffset", Context.MODE_PRIVATE).edit().clear().apply();
            }
            GameWallManager.gamewallOpenFromLoadingScreen = false;
            // Points the manager at the current activity before any view is inflated from
            // manager.activity.
            manager.activity = activity;
            // A fresh fullscreen GameWallDialog is stored in the static GameWallManager.dialog on
            // each opening.
            GameWallManager.dialog = new GameWallDialog(manager, activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            SharedPreferences minigamePreferences = activity.getSharedPreferences("o7gw_minigames", Context.MODE_PRIVATE);
            // isFreshLoad defaults to true when absent, so the counter rises on every opening
            // until that flag is stored as false; e.g. if getGameWallSession returns 3, 4 is saved
            // under gameWallSession.
            if (minigamePreferences != null && minigamePreferences.getBoolean("isFreshLoad", true)) {
                int session = AppUtils.getGameWallSession(activity) + 1;
                activity.getSharedPreferences("o7gw_minigames", Context.MODE_PRIVATE).edit().putInt("gameWallSession", session).apply();
            }
            // Inflated with a null parent; each child view is then looked up and stored on the
            // manager.
            ConstraintLayout mainLayout = (ConstraintLayout) LayoutInflater.from(manager.activity)
                    .inflate(R$layout.gw_main_view, null, false);
            mainLayout.setId(R$id.constraint_gamewall_main);
            manager.recyclerView = (RecyclerView) mainLayout.findViewById(R$id.recyclerview_main);
            manager.closeButton = (TouchImageView) mainLayout.findViewById(R$id.imageview_header_close);
            manager.notchHolder = (FrameLayout) mainLayout.findViewById(R$id.linearlayout_notch_holder);
            manager.notchImage = (ImageView) mainLayout.findViewById(R$id.imageview_header_notch);
            manager.bannerContainer = (FrameLayout) mainLayout.findViewById(R$id.gw_banner_view);
            manager.headerContent = (ConstraintLayout) mainLayout.findViewById(R$id.header_content_main);
            manager.headerTitle = (TextView) mainLayout.findViewById(R$id.textview_header_title);
            manager.headerShadow = (ImageView) mainLayout.findViewById(R$id.imageview_header_shadow);
            manager.recyclerView.setHasFixedSize(true);
            manager.closeButton.setImageDrawable(m_2.e.Q(manager.activity, R$drawable.gw_btn_close));
            manager.headerContent.setBackground(m_2.e.Q(manager.activity, R$drawable.gw_header_bg));
            // List order is header items, the optional reward entry, main items, then footer
            // items; with 2 header items, reward on, 5 main and 1 footer item, the reward sits at
            // index 2 of 9 entries.
            ArrayList<GameWallItem> items = new ArrayList<>();
            items.addAll(manager.data.headerItems);
            if (manager.rewardSettings.enabled) {
                RewardItem rewardItem = new RewardItem();
                rewardItem.type = "reward";
                rewardItem.id = "reward";
                rewardItem.name = "reward";
                rewardItem.isReward = true;
                items.add(rewardItem);
            }
            items.addAll(manager.data.mainItems);
            items.addAll(manager.data.footerItems);
            // The adapter gets this combined list and is also kept on the manager.
            GameWallAdapter adapter = manager.adapter = new GameWallAdapter(manager.activity, manager.config, manager.data,
                    GameWallManager.listener, manager.rewardSettings, items);
            manager.recyclerView.setAdapter(adapter);
            // With the banner enabled, the banner is loaded, the notch and banner container are
            // shown and the banner is placed in that container; showBanner and showBannerIn each
            // skip paid users.
            if (manager.config.bannerEnabled) {
                ((GameWallPlugin) GameWallManager.listener).showBanner();
                manager.notchHolder.setVisibility(View.VISIBLE);
                manager.bannerContainer.setVisibility(View.VISIBLE);
                ((GameWallPlugin) GameWallManager.listener).showBannerIn(manager.bannerContainer);
            }
            if (manager.activity.getResources().getBoolean(R$bool.rounded_header)) {
                manager.headerShadow.setVisibility(View.VISIBLE);
            }
            if (manager.activity.getResources().getBoolean(R$bool.header_text_center)) {
                manager.headerTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            manager.headerTitle.setIncludeFontPadding(manager.activity.getResources().getBoolean(R$bool.button_font_padding));
            LinearLayoutManager layoutManager;
            // The assignment stores the orientation on the manager and also picks the branch:
            // vertical uses a default LinearLayoutManager, otherwise a horizontal one with
            // snapping and scroll arrows.
            if (manager.verticalLayout = AppUtils.isVerticalLayout(manager.activity)) {
                Context applicationContext = manager.activity.getApplicationContext();
                layoutManager = new LinearLayoutManager(applicationContext);
            } else {
                Context applicationContext = manager.activity.getApplicationContext();
                layoutManager = new LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false);
                manager.scrollLeftButton = (AppCompatImageView) mainLayout.findViewById(R$id.imageview_scroll_left);
                manager.scrollRightButton = (AppCompatImageView) mainLayout.findViewById(R$id.imageview_scroll_right);
                new GameWallSnapHelper().attachToRecyclerView(manager.recyclerView);
                manager.scrollLeftButton.setImageDrawable(m_2.e.Q(manager.activity, R$drawable.gw_scroll_left));
                manager.scrollRightButton.setImageDrawable(m_2.e.Q(manager.activity, R$drawable.gw_scroll_right));
                manager.recyclerView.addOnScrollListener(new ScrollArrowsListener(manager));
                // The left arrow starts half transparent and disabled.
                manager.scrollLeftButton.setAlpha(0.5F);
                manager.scrollLeftButton.setEnabled(false);
                manager.scrollRightButton.setOnClickListener(view -> manager.onScrollRightClicked(view));
                manager.scrollLeftButton.setOnClickListener(view -> manager.onScrollLeftClicked(view));
            }
            manager.recyclerView.setLayoutManager(layoutManager);
            // Spacing is added only when the rounded header is on and the shadow has a drawable;
            // e.g. a drawable with a minimum height of 12 pixels yields a decoration of 12.
            if (manager.activity.getResources().getBoolean(R$bool.rounded_header) && manager.headerShadow.getDrawable() != null) {
                int minimumHeight = manager.headerShadow.getDrawable().getMinimumHeight();
                manager.recyclerView.addItemDecoration(new HeaderSpacingDecoration(minimumHeight));
            }
            // The page listener takes the layout manager chosen above, so it must be created after
            // that choice.
            manager.recyclerView.addOnScrollListener(new GameWallPageListener(layoutManager, manager.config));
            manager.closeButton.setOnClickListener(view -> manager.onCloseClicked(view));
            manager.rootView = mainLayout;
            // The manager's callback is registered with CallbackRegistry before the dialog is
            // shown.
            CallbackRegistry.register(manager.callback);
            GameWallManager.dialog.setContentView(manager.rootView);
            GameWallManager.dialog.setOwnerActivity(activity);
            // Not cancelable, so the dialog does not close itself on back; back presses reach the
            // manager through onAction instead.
            GameWallManager.dialog.setCancelable(false);
            GameWallManager.dialog.show();
            // After showing, the session scene becomes GameWall, an open event is logged when the
            // gamewall event is enabled, and an active engine is paused until dismissGameWall
            // resumes it.
            CoreServices.getSession().setScene(Session.Scene.GameWall);
            if (CoreServices.getAnalytics().isEventEnabled("gamewall")) {
                CoreServices.getAnalytics().logEvent(new GameWallOpenEvent());
            }
            if (engineBinding.isActive()) {
                engineBinding.pause();
            }
        }
        else {
            // Without a manager no dialog is built and the engine receives _NativeDialogCancelled
            // instead.
            messenger.sendEvent("_NativeDialogCancelled", "");
        }
    }

    public void showBannerIn(ViewGroup gamewallBanner) {
        if (gameWallManager != null && !billingBinding.isPaidUser()) {
            // The callback shows the loading dialog and returns null to satisfy the callback's
            // return type.
            adManager.getBanner().show(gamewallBanner, BannerPlacement.GAME_WALL, () -> {
                showLoadingDialog();
                return null;
            });
        }
    }
}
