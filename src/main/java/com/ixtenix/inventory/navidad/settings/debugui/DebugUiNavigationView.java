/*
 * Builds a vertical debug panel for an Activity with three rows: a settings link and a toggle, an
 * on-screen log view, and one button per default ad unit. Button clicks and storage notifications
 * both end in onDebugUiButtonClicked, which asks that unit's button to run its action and move to
 * its next status. The panel registers itself with O7AdsNavidadDebug as a storage observer, so
 * update() runs when results are added to storage. It keeps the buttons in debugUiButtonMap, keyed
 * by AdUnits, so both paths can find the right one.
 */
package com.ixtenix.inventory.navidad.settings.debugui;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixtenix.inventory.api.O7AdsLoadCallback;
import com.ixtenix.inventory.api.O7AdsShowCallback;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.O7AdsNavidadDebug;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdStorageController;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdStorageController;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdStorageController;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.storage.observers.AdObserverActions;
import com.ixtenix.inventory.navidad.settings.debugui.button.DebugUiButton;
import com.ixtenix.inventory.navidad.settings.debugui.button.DefaultBannerDebugUiButton;
import com.ixtenix.inventory.navidad.settings.debugui.button.DefaultInterstitialDebugUiButton;
import com.ixtenix.inventory.navidad.settings.debugui.button.DefaultRewardedDebugUiButton;
import com.ixtenix.inventory.navidad.settings.debugui.logger.OnScreenLoggerLayout;
import com.ixtenix.inventory.navidad.settings.debugui.logger.logback.LogProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts both as the click target for every ad button and as the observer of ad storage, sending
 * both into the same per-unit status step.
 */
public class DebugUiNavigationView extends LinearLayoutCompat implements DebugUiButtonClickListener, Observer {

    private static final Logger log = LoggerFactory.getLogger("navidad");

    /**
     * Only a weak reference is kept. Once the Activity has been collected, clicks and storage
     * updates are logged and dropped instead of reaching a button.
     */
    private WeakReference<Activity> activityWeakReference;
    private LinearLayoutCompat actionButtonLayout;
    /**
     * Filled in addActionButtonLayout. It holds only the units that got a button, so a lookup for
     * any other AdUnits value returns null and is ignored.
     */
    private Map<AdUnits, DebugUiButton> debugUiButtonMap;
    private O7AdsNavidadDebug o7AdsNavidadDebug;

    public DebugUiNavigationView(Activity activity, O7AdsNavidadDebug o7AdsNavidadDebug,
                                 Map<AdUnits, O7AdsLoadCallback> loadCallbacks, Map<AdUnits, O7AdsShowCallback> showCallbacks,
                                 LogProvider logProvider, TaskExecutorService taskExecutorService) {
        super(activity);
        this.o7AdsNavidadDebug = o7AdsNavidadDebug;
        activityWeakReference = new WeakReference<>(activity);
        // Subscribes this view to storage changes; those notifications arrive in update().
        o7AdsNavidadDebug.registerStorageObserver(this); //register for changes in storage
        prepareViews(activity, loadCallbacks, showCallbacks, logProvider, taskExecutorService);
    }

    private void prepareViews(Activity activity, Map<AdUnits, O7AdsLoadCallback> loadCallbacks,
                              Map<AdUnits, O7AdsShowCallback> showCallbacks,
                              LogProvider logProvider, TaskExecutorService taskExecutorService) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        // Rows are added top to bottom in call order: the settings row first, then the logger,
        // then the action buttons.
        addOpenSettingsButton(activity);
        addOnScreenLogger(activity, logProvider, taskExecutorService);
        addActionButtonLayout(activity, loadCallbacks, showCallbacks);
    }

    private void addOpenSettingsButton(Activity activity) {
        LinearLayoutCompat openSettingsButtonLayout = new LinearLayoutCompat(activity); // Keeps the settings buttons on the left side
        openSettingsButtonLayout.setOrientation(HORIZONTAL);
        openSettingsButtonLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        TextView openDebugSettingsTextView = DebugUiUtils.createTextView(activity, "Debug Settings",
                view -> o7AdsNavidadDebug.openSettings(activity));
        openSettingsButtonLayout.addView(openDebugSettingsTextView);

        // Toggles the action row between VISIBLE and GONE. The label is white while the buttons
        // show and black while they are hidden, which matches the white set below because the row
        // starts out visible.
        TextView hideShowButtonsTextView = DebugUiUtils.createTextView(activity, "Hide/show buttons", view -> {
            if (actionButtonLayout.getVisibility() == VISIBLE) {
                actionButtonLayout.setVisibility(GONE);
                ((TextView) view).setTextColor(Color.BLACK);
            } else {
                actionButtonLayout.setVisibility(VISIBLE);
                ((TextView) view).setTextColor(Color.WHITE);
            }
        });
        hideShowButtonsTextView.setTextColor(Color.WHITE);
        openSettingsButtonLayout.addView(hideShowButtonsTextView);

        // Fills the remaining width so the text views stay aligned left
        ImageView paddingImageView = new ImageView(activity);
        paddingImageView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT,
                1));
        openSettingsButtonLayout.addView(paddingImageView);

        addView(openSettingsButtonLayout);
    }

    private void addOnScreenLogger(Activity activity,
                                   LogProvider logProvider, TaskExecutorService taskExecutorService) {
        OnScreenLoggerLayout onScreenLoggerLayout = new OnScreenLoggerLayout(activity, logProvider, taskExecutorService);
        // The logger is registered for pause/resume notifications from O7AdsNavidadDebug before it
        // is added to the panel.
        o7AdsNavidadDebug.registerPauseResumeObserver(onScreenLoggerLayout);
        addView(onScreenLoggerLayout);
    }

    private void addActionButtonLayout(Activity activity,
                                       Map<AdUnits, O7AdsLoadCallback> loadCallbacks,
                                       Map<AdUnits, O7AdsShowCallback> showCallbacks) {
        debugUiButtonMap = new HashMap<>();

        actionButtonLayout = new LinearLayoutCompat(activity);
        actionButtonLayout.setOrientation(HORIZONTAL);
        LayoutParams actionButtonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        actionButtonLayout.setLayoutParams(actionButtonLayoutParams);

        // Creates one button for each AdUnits value the switch handles. Units without a case leave
        // debugUiButton null and are neither stored nor shown. A missing entry in either callback
        // map yields null, and the buttons check for null before forwarding to it.
        for (AdUnits adUnit : AdUnits.values()) {
            O7AdsLoadCallback loadCallback = loadCallbacks.get(adUnit);
            O7AdsShowCallback showCallback = showCallbacks.get(adUnit);
            DebugUiButton debugUiButton = null;

            switch (adUnit) {
                case DEFAULT_BANNER:
                    // The banner button takes no show callback. Each lambda captures its own loop
                    // adUnit, so a click is routed back to this unit.
                    debugUiButton = new DefaultBannerDebugUiButton(activity, o7AdsNavidadDebug,
                            loadCallback, o7AdsNavidadDebug.getDefaultBannerAdStorageControllerStorage(),
                            "o7navidad_debug_banner_view", AdTypes.BANNER.name(),
                            view -> onDebugUiButtonClicked(adUnit));
                    break;
                case DEFAULT_INTERSTITIAL:
                    debugUiButton = new DefaultInterstitialDebugUiButton(activity, o7AdsNavidadDebug,
                            loadCallback, showCallback, o7AdsNavidadDebug.getDefaultInterstitialAdStorageControllerStorage(),
                            "o7navidad_debug_interstitial_view", AdTypes.INTERSTITIAL.name(),
                            view -> onDebugUiButtonClicked(adUnit));
                    break;
                case DEFAULT_REWARDED:
                    debugUiButton = new DefaultRewardedDebugUiButton(activity, o7AdsNavidadDebug,
                            loadCallback, showCallback, o7AdsNavidadDebug.getDefaultRewardedAdStorageControllerStorage(),
                            "o7navidad_debug_rewarded_view", AdTypes.REWARDED.name(),
                            view -> onDebugUiButtonClicked(adUnit));
                    break;
            }

            if (debugUiButton != null) {
                debugUiButtonMap.put(adUnit, debugUiButton);
                // Each button has width 0 and weight 1, so three buttons split the row into equal
                // thirds.
                actionButtonLayout.addView(debugUiButton);
            }
        }

        addView(actionButtonLayout);
    }

    @Override
    public void onDebugUiButtonClicked(AdUnits adUnit) {
        final Activity activity = activityWeakReference.get();
        if (activity == null) {
            log.debug("ActivityWeakReference is null");
            return;
        }
        DebugUiButton debugUiButton = debugUiButtonMap.get(adUnit);
        if (debugUiButton != null) {
            // The button first performs the action for its current status and then switches to the
            // next status; see DebugUiButton.onStatusChange.
            debugUiButton.onStatusChange(activity);
        }
    }

    @Override
    public void update(Observable observable, Object object) {
        // The action is compared by identity with the enum constant; any other action object is
        // ignored.
        if (object == AdObserverActions.AD_UNIT_RESULT_ADDED_TO_STORAGE) {
            log.debug("update() - {}", AdObserverActions.AD_UNIT_RESULT_ADDED_TO_STORAGE);

            AdUnits debugAdUnit = null;
            // The concrete storage controller class tells which unit changed. Any other observable
            // leaves debugAdUnit null.
            if (observable instanceof DefaultBannerAdStorageController) {
                debugAdUnit = AdUnits.DEFAULT_BANNER;
            } else if (observable instanceof DefaultRewardedAdStorageController) {
                debugAdUnit = AdUnits.DEFAULT_REWARDED;
            } else if (observable instanceof DefaultInterstitialAdStorageController) {
                debugAdUnit = AdUnits.DEFAULT_INTERSTITIAL;
            }

            if (debugAdUnit != null) {
                DebugUiButton debugUiButton = debugUiButtonMap.get(debugAdUnit);
                // A button that is already LOADED is skipped, because a simulated click would run
                // its LOADED action and reset it to EMPTY. Example: an interstitial button in
                // LOADING gets a stored result; the click sees a storage size above 0 and the
                // button turns green as LOADED.
                if (debugUiButton != null && !debugUiButton.isStatusLoaded()) {
                    onDebugUiButtonClicked(debugAdUnit);
                }
            }
        }
    }
}
