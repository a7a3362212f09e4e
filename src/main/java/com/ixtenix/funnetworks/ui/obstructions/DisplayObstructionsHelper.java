/*
 * Keeps one process-wide record of the display's obstructions, the safe-area insets derived from
 * them and a JSON form of both, and tells registered observers when the insets change.
 * onApplicationCreate hooks activity pause and resume, and onWindowFeaturesSetup starts watching
 * remote config and installs an insets listener on the root view. enableDisplayObstructionsSupport
 * records the screen size and, on API 28 and later, switches the window to fullscreen with
 * short-edge cutout layout. initDisplayObstructionsOnWindowInitialized then resolves obstructions
 * from one prioritised source, transposing portrait data to the current orientation. It stores the
 * results under a read-write lock and posts observer notification and a display-listener check to
 * the main thread. A display listener is kept only while the activity is resumed and the
 * obstructions are non-empty and not from the native API, and its change events trigger a fresh
 * resolve.
 */
package com.ixtenix.funnetworks.ui.obstructions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.ixtenix.funnetworks.R;
import com.ixtenix.funnetworks.extensions.DisplayObstructionsExtensionsKt;
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManager;
import com.ixtenix.funnetworks.remoteconfig.domain.model.DisplayObstructionArea;
import com.ixtenix.funnetworks.remoteconfig.domain.model.DisplayObstructionOrientation;
import com.ixtenix.funnetworks.remoteconfig.domain.model.DisplayObstructions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.ScreenUtils;
import com.ixtenix.funnetworks.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class DisplayObstructionsHelper {
    private static final String TAG = DisplayObstructionsHelper.class.getSimpleName();

    /**
     * Used only as part of the built-in default-table keys.
     */
    private static final String MANUFACTURER_ONE_PLUS = "OnePlus";

    /**
     * Model strings serve both as default-table keys, which are matched exactly, and in
     * mustIgnoreAndroidInfo, where they are compared ignoring case.
     */
    private static final String MODEL_ONE_PLUS_6 = "ONEPLUS A6003";
    private static final String MODEL_ONE_PLUS_6T = "ONEPLUS A6013";

    /**
     * Value of the displayObstructionsSupportCutoutMode integer resource that turns off both
     * enabling and initialization; any other value leaves them active.
     */
    private static final int SUPPORT_DISABLED_CUTOUT_MODE = 2;

    /**
     * Observers are held weakly so registration does not keep them alive. Cleared references stay
     * in the list and are skipped when notifying. All access synchronizes on the list itself.
     */
    private static final List<WeakReference<Observer>> safeAreaObservers = new ArrayList<>();

    public interface Observer {
        void onSafeAreaChanged(DisplaySafeArea newSafeArea);
    }

    /**
     * Built-in fallback obstructions keyed by manufacturer|model. They are written only from the
     * static block, so later reads need no lock. Every entry is portrait with both flags false.
     */
    private static final Map<String, DisplayObstructions> DEVICE_DEFAULT_INFOS = new HashMap<>();

    static {
        // The cutout on Oneplus 6
        addDeviceDefaultInfo(
                MANUFACTURER_ONE_PLUS,
                MODEL_ONE_PLUS_6,
                new Rect(362, 0, 718, 80));

        // OnePlus 6T
        addDeviceDefaultInfo(
                MANUFACTURER_ONE_PLUS,
                MODEL_ONE_PLUS_6T,
                new Rect(0, 0, 0, 80));
    }

    /**
     * These three are written together under infoLock's write lock on each resolve and read under
     * its read lock. They are volatile so registerSafeAreaObserver can read safeArea without the
     * lock.
     */
    private static volatile DisplayObstructions obstructionsInfo;
    private static volatile DisplaySafeArea safeArea;
    private static volatile String obstructionsInfoJson;

    private static ReadWriteLock infoLock = new ReentrantReadWriteLock();

    /**
     * Set on window initialization and cleared by enableDisplayObstructionsSupport. Remote-config
     * updates re-resolve only while it is true.
     */
    private static boolean windowInitialized;

    /**
     * Full display size used by createSafeArea and in logging. It is refreshed by
     * enableDisplayObstructionsSupport and on every window initialization.
     */
    private static Point screenSize;

    /**
     * Non-null exactly while a DisplayListener is registered with the DisplayManager.
     */
    private static DisplayListener displayListener;

    /**
     * Created on the first observeRemoteConfig call and afterwards only repointed at new
     * activities. Its current value supplies the remote obstructions on window initialization.
     */
    private static RemoteConfigObstructionsObserver remoteConfigObserver;

    /**
     * True from pause until resume. While it is set, checkDisplayListener does nothing, so a check
     * posted late cannot register a listener for a paused activity.
     */
    private static boolean activityPaused;

    /**
     * Builds one portrait default entry. A single rect becomes an immutable singleton list;
     * several rects go through getObstructions. Both paths mark the areas non-transparent. Null or
     * empty input throws.
     */
    private static void addDeviceDefaultInfo(
            String manufacturer,
            String model,
            Rect... obstructionRects) {
        if (obstructionRects == null || obstructionRects.length == 0) {
            throw new IllegalArgumentException("obstructionRects is null or empty");
        }

        List<Rect> rects = Arrays.asList(obstructionRects);
        List<DisplayObstructionArea> areas;

        if (rects.size() == 1) {
            areas = Collections.singletonList(new DisplayObstructionArea(obstructionRects[0], false));
        } else {
            areas = getObstructions(rects);
        }

        String key = getDeviceManufacturerAndModelKey(manufacturer, model);

        DisplayObstructions info = new DisplayObstructions(
                DisplayObstructionOrientation.Portrait,
                areas,
                false,
                false);

        DEVICE_DEFAULT_INFOS.put(key, info);
    }

    /**
     * Runs on resume and, posted to the main thread, after each resolve. Registering and
     * unregistering are both no-ops when already in that state, so repeated calls only change
     * something when the outcome flips.
     */
    private static void checkDisplayListener(Activity activity) {
        if (!activityPaused) {
            DisplayObstructions info = getDisplayObstructionsInfo();

            if (info == null
                    || info.getObstructions().isEmpty()
                    || info.isFromNativeApi()) {
                // No obstructions, or they came from the native API -> no need to listen for display changes
                unregisterDisplayListener(activity);
            } else {
                registerDisplayListener(activity);
            }
        }
    }

    /**
     * Each edge is computed independently from the shared screenSize field. With null obstructions
     * or a null screenSize every edge is 0.
     */
    private static DisplaySafeArea createSafeArea(DisplayObstructions obstructions) {
        int safeAreaTop = DisplayObstructionSafeAreaUtils.getSafeAreaTop(obstructions, screenSize);
        int safeAreaBottom = DisplayObstructionSafeAreaUtils.getSafeAreaBottom(obstructions, screenSize);
        int safeAreaLeft = DisplayObstructionSafeAreaUtils.getSafeAreaLeft(obstructions, screenSize);
        int safeAreaRight = DisplayObstructionSafeAreaUtils.getSafeAreaRight(obstructions, screenSize);
        return new DisplaySafeArea(safeAreaTop, safeAreaBottom, safeAreaLeft, safeAreaRight);
    }

    /**
     * Because it calls requestWindowFeature, this must run before the activity's content is set,
     * as Android requires. It also clears windowInitialized, so remote-config updates stop
     * re-resolving until the new window reports initialization.
     */
    public static void enableDisplayObstructionsSupport(Activity activity) {
        // This for now cannot be changed via remote config
        if (isDisplayObstructionsSupportDisabled(activity)) {
            Logger.info(TAG, "Not enabling display obstructions support, support was disabled in configuration");
            return;
        }

        // Reset the flag as this enable method should be called first
        windowInitialized = false;

        Window window = activity.getWindow();

        // Read the screen size before cutout mode is changed
        screenSize = ScreenUtils.getFullDisplaySize(activity.getWindowManager().getDefaultDisplay());

        // Below API 28 the window is left untouched, though screenSize has already been recorded
        // above.
        if (isAndroid9OrAbove()) {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            WindowManager.LayoutParams attributes = window.getAttributes();
            // SHORT_EDGES lets the window draw into cutout areas on the short edges, so content
            // can lie under them and the computed insets are what keep UI clear.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);

            enableFullScreenMode(activity);

            Logger.info(TAG, "Display obstructions support enabled");
        } else {
            Logger.info(TAG, "Will not enable display obstructions support since API level is lower than P");
        }
    }

    /**
     * ORs the flags into the current visibility, so bits set elsewhere are kept. This hides the
     * status and navigation bars and lays content out behind them.
     */
    private static void enableFullScreenMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int ui = decor.getSystemUiVisibility();
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decor.setSystemUiVisibility(ui);
    }

    /**
     * Devices without a table entry yield null, because transposeFromPortraitObstructionInfo
     * passes null through.
     */
    private static DisplayObstructions getDefaultDisplayObstructionsInfo(
            String manufacturer,
            String model,
            DisplayObstructionOrientation deviceOrientation,
            Point screenSizePortraitNormalized) {
        String key = getDeviceManufacturerAndModelKey(manufacturer, model);
        DisplayObstructions info = DEVICE_DEFAULT_INFOS.get(key);
        return transposeFromPortraitObstructionInfo(info, deviceOrientation, screenSizePortraitNormalized);
    }

    /**
     * Example: manufacturer "Maker" and model "M1" give "Maker|M1"; the lookup is case-sensitive.
     */
    private static String getDeviceManufacturerAndModelKey(String manufacturer, String model) {
        return manufacturer + "|" + model;
    }

    /**
     * Returns currently cached {@link DisplayObstructions}.
     *
     * @return display obstructions info.
     */
    public static DisplayObstructions getDisplayObstructionsInfo() {
        // Reads under the same lock that initDisplayObstructions holds for writing, so a reader
        // waits out an in-progress resolve.
        infoLock.readLock().lock();
        try {
            return obstructionsInfo;
        } finally {
            infoLock.readLock().unlock();
        }
    }

    /**
     * Collects {@link DisplayObstructions} provided by Android API.
     *
     * @param activity                 used for grabbing display cutouts from window insets
     * @param globalDeviceOrientation  current device orientation
     * @return display obstructions info.
     */
    private static DisplayObstructions getDisplayObstructionsInfoFromAndroidApi(
            Activity activity,
            DisplayObstructionOrientation globalDeviceOrientation) {
        if (!isAndroid9OrAbove()) {
            Logger.debug(TAG, "Will not parse display cutouts, Android OS lower than 9.0");
            return null;
        }

        // Root insets stay null until the decor view is attached, so this source yields data only
        // once the window is up.
        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            Logger.warning(TAG, "View hasn't been attached to window, can not parse display cutouts");
            return null;
        }

        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout == null) {
            Logger.debug(TAG, "This device does not have display cutouts");
            return null;
        }

        // Any non-null, non-empty cutout list is used, whatever the rectangles' positions.
        List<Rect> rects = cutout.getBoundingRects();
        if (rects.isEmpty()) {
            Logger.debug(TAG, "This device reports empty list of display cutout bounding rectangles");
            return null;
        }

        // Adjust the bounding rectangles reported by Android by the application scale factor
        Display display = activity.getWindowManager().getDefaultDisplay();
        float applicationScale = ScreenUtils.getApplicationScale(display);
        // Rescaling is skipped when the scale is exactly 1.
        if (applicationScale != 1f) {
            DisplayObstructionsUtil.applyApplicationScale(rects, applicationScale);
        }

        Logger.debug(TAG, "Application scale: " + applicationScale + ", Resolution: "
                + screenSize.x + "x" + screenSize.y);

        // Fit obstruction rectangles to the current full display size
        DisplayObstructionsUtil.fitRectToSize(rects, ScreenUtils.getFullDisplaySize(display));

        // Tagged as native with override false. Being native makes checkDisplayListener drop the
        // display listener, so later display changes do not re-resolve through it.
        List<DisplayObstructionArea> obstructions = DisplayObstructionsHelper.getObstructions(rects);
        return new DisplayObstructions(globalDeviceOrientation, obstructions, true, false);
    }

    /**
     * Collects {@link DisplayObstructions} provided by manufacturer API.
     *
     * @param activity                 passed to the manufacturer API
     * @param manufacturer             used for selecting specific manufacturer's API to use
     * @param model                    used for selecting specific model's API to use
     * @param globalDeviceOrientation  current device orientation
     * @return display obstructions info.
     */
    private static DisplayObstructions getDisplayObstructionsInfoFromManufacturerApi(
            Activity activity,
            String manufacturer,
            String model,
            DisplayObstructionOrientation globalDeviceOrientation) {
        // A null result lets resolution fall through to remote-config and default data.
        return ManufacturerDisplayObstructionsUtils.getManufacturerDisplayObstructions(
                activity,
                globalDeviceOrientation,
                manufacturer,
                model);
    }

    /**
     * Collects {@link DisplayObstructions} provided by remote config.
     *
     * @param remoteConfigObstructions used for grabbing obstructions from remote config
     * @param deviceOrientation        current device orientation, in case provided remote config info has different to ensure correctness
     * @param screenSizePortraitNormalized in case provided remote config info has different orientation, used to ensure correctness
     * @return display obstructions info.
     */
    private static DisplayObstructions getDisplayObstructionsInfoFromRemoteConfig(
            DisplayObstructions remoteConfigObstructions,
            DisplayObstructionOrientation deviceOrientation,
            Point screenSizePortraitNormalized) {
        // The remote data must be portrait; any other source orientation is logged and turned into
        // null by the transpose step.
        if (remoteConfigObstructions == null) {
            return null;
        } else {
            return transposeFromPortraitObstructionInfo(
                    remoteConfigObstructions,
                    deviceOrientation,
                    screenSizePortraitNormalized);
        }
    }

    /**
     * Returns currently cached display obstructions info as JSON.
     *
     * @return display obstructions info JSON.
     */
    public static String getDisplayObstructionsInfoJson() {
        infoLock.readLock().lock();
        try {
            return obstructionsInfoJson;
        } finally {
            infoLock.readLock().unlock();
        }
    }

    /**
     * Wraps each rect as-is with transparent false, keeping input order; empty input gives an
     * empty list.
     */
    private static List<DisplayObstructionArea> getObstructions(List<Rect> boundingRects) {
        List<DisplayObstructionArea> displayObstructionAreas = new ArrayList<>();
        for (Rect boundingRect : boundingRects) {
            displayObstructionAreas.add(new DisplayObstructionArea(boundingRect, false));
        }
        return displayObstructionAreas;
    }

    /**
     * Example: a 2340x1080 landscape size becomes 1080x2340, while a portrait or square size is
     * returned unchanged.
     */
    private static Point getPortraitScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point screenSize = ScreenUtils.getFullDisplaySize(display);
        // If current device orientation is landscape, need to flip x and y to obtain portrait screen size
        return screenSize.x > screenSize.y
                ? new Point(screenSize.y, screenSize.x)
                : screenSize;
    }

    /**
     * Returns currently cached {@link DisplaySafeArea}.
     *
     * @return display safe area
     */
    public static DisplaySafeArea getSafeArea() {
        infoLock.readLock().lock();
        try {
            // A fresh default instance is returned on each early call and is never cached, so the
            // first real resolve still counts as a change.
            if (safeArea == null) {
                Logger.warning("DisplayObstructionsHelper::getSafeArea is called before initialization -> returning default values");
                return new DisplaySafeArea();
            } else {
                return safeArea;
            }
        } finally {
            infoLock.readLock().unlock();
        }
    }

    /**
     * Returns currently cached left {@link DisplaySafeArea}.
     *
     * @return display safe area left in pixels
     */
    @Deprecated
    public static int getSafeAreaLeft() {
        return getSafeArea().getLeft();
    }

    /**
     * Returns currently cached top {@link DisplaySafeArea}.
     *
     * @return display safe area top in pixels
     */
    @Deprecated
    public static int getSafeAreaTop() {
        return getSafeArea().getTop();
    }

    /**
     * Does all its work under the write lock, so readers see obstructionsInfo, safeArea and JSON
     * from the same pass. The observer notification and the listener check are posted to the main
     * thread and run later, after the lock has been released.
     */
    private static void initDisplayObstructions(Activity activity,
                                                DisplayObstructions remoteConfigObstructions) {
        // This for now cannot be changed via remote config
        if (isDisplayObstructionsSupportDisabled(activity)) {
            Logger.info(TAG, "Not initializing display obstructions info, support was disabled in configuration");
            return;
        }

        infoLock.writeLock().lock();
        try {
            obstructionsInfo = resolveDisplayObstructionsInfo(
                    activity,
                    remoteConfigObstructions,
                    Build.MANUFACTURER,
                    Build.MODEL);

            // Uses the screenSize field, which initDisplayObstructionsOnWindowInitialized
            // refreshes just before this call; remote-config re-resolves reuse the last stored
            // size.
            DisplaySafeArea newSafeArea = createSafeArea(obstructionsInfo);

            boolean safeAreaChanged = false;
            // The first resolve always counts as a change, so observers receive an initial value.
            // After that they are told only when equals reports a difference.
            if (safeArea == null || !safeArea.equals(newSafeArea)) {
                safeArea = newSafeArea;
                safeAreaChanged = true;
            }

            // Rebuilt on every resolve, even when the safe area is unchanged, because the
            // obstructions themselves may differ.
            obstructionsInfoJson = DisplayObstructionsExtensionsKt.toEngineCallbackJson(obstructionsInfo, safeArea);

            if (safeAreaChanged) {
                final DisplaySafeArea finalNewSafeArea = newSafeArea;
                Util.postOnMainThread(() -> notifySafeAreaObservers(finalNewSafeArea));
            }
        } finally {
            infoLock.writeLock().unlock();
        }

        // Make sure we always do this when we set all required values
        Util.postOnMainThread(() -> checkDisplayListener(activity));
    }

    /**
     * Ignored until the first window initialization, and again after
     * enableDisplayObstructionsSupport resets the flag.
     */
    static void initDisplayObstructionsOnRemoteConfigChange(
            Activity activity,
            DisplayObstructions remoteConfigObstructions) {
        if (windowInitialized) {
            // Only re-initialize once the window has been initialized
            initDisplayObstructions(activity, remoteConfigObstructions);
        }
    }

    /**
     * Reads the remote value from remoteConfigObserver, so observeRemoteConfig (via
     * onWindowFeaturesSetup) must have run earlier in the process.
     */
    public static void initDisplayObstructionsOnWindowInitialized(Activity activity) {
        windowInitialized = true;

        screenSize = ScreenUtils.getFullDisplaySize(activity.getWindowManager().getDefaultDisplay());
        DisplayObstructions remoteConfigObstructions = remoteConfigObserver.getValue();

        initDisplayObstructions(activity, remoteConfigObstructions);
    }

    private static boolean isAndroid9OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    private static boolean isDisplayObstructionsSupportDisabled(Activity activity) {
        return activity.getResources().getInteger(R.integer.displayObstructionsSupportCutoutMode)
                == SUPPORT_DISABLED_CUTOUT_MODE;
    }

    /**
     * On API 28 and later, Android cutout data is discarded for the two listed models, letting
     * manufacturer, remote or default data decide instead.
     */
    private static boolean mustIgnoreAndroidInfo(String model) {
        return isAndroid9OrAbove()
                && (model.equalsIgnoreCase(MODEL_ONE_PLUS_6) || model.equalsIgnoreCase(MODEL_ONE_PLUS_6T));
    }

    /**
     * Copies the list under its lock and calls observers outside it, so a callback may register or
     * unregister without deadlock or a concurrent-modification error.
     */
    private static void notifySafeAreaObservers(DisplaySafeArea newSafeArea) {
        ArrayList<WeakReference<Observer>> observersToNotify;

        synchronized (safeAreaObservers) {
            observersToNotify = new ArrayList<>(safeAreaObservers.size());
            observersToNotify.addAll(safeAreaObservers);
        }

        for (WeakReference<Observer> observerRef : observersToNotify) {
            Observer observer = observerRef.get();
            if (observer != null) {
                observer.onSafeAreaChanged(newSafeArea);
            }
        }
    }

    /**
     * Only the first RemoteConfigManager is ever observed; later calls just swap in the new
     * activity. observeForever keeps that observer attached with no lifecycle owner.
     */
    private static void observeRemoteConfig(Activity activity, RemoteConfigManager remoteConfigManager) {
        if (remoteConfigObserver == null) {
            remoteConfigObserver = new RemoteConfigObstructionsObserver(remoteConfigManager, activity);
            remoteConfigManager.getDisplayObstructions().observeForever(remoteConfigObserver);
        } else {
            remoteConfigObserver.setActivity(activity);
        }
    }

    /**
     * The listener is removed before the flag is set; any check posted after this sees the paused
     * state and does nothing.
     */
    static void onActivityPause(Activity activity) {
        unregisterDisplayListener(activity);
        activityPaused = true;
    }

    /**
     * The flag is cleared first, otherwise checkDisplayListener would return at once.
     */
    static void onActivityResume(Activity activity) {
        activityPaused = false;
        // Register display listener on return to the foreground (if it's needed)
        checkDisplayListener(activity);
    }

    public static void onApplicationCreate(Application application) {
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
    }

    public static void onWindowFeaturesSetup(
            Activity activity,
            RemoteConfigManager remoteConfigManager,
            View rootView) {
        observeRemoteConfig(activity, remoteConfigManager);
        // setOnApplyWindowInsetsListener needs API 20, so older devices get no insets callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            rootView.setOnApplyWindowInsetsListener(new WindowInsetsListener(activity));
        }
    }

    /**
     * A no-op while a listener exists, so the listener stays bound to the activity it was first
     * created with until it is unregistered. With a null handler, events arrive on the calling
     * thread's looper, which is the main thread for the calls here.
     */
    private static void registerDisplayListener(Activity activity) {
        if (displayListener == null) {

            displayListener = new DisplayListener(activity);

            DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
            displayManager.registerDisplayListener(displayListener, null);
        }
    }

    /**
     * The last known safe area is delivered at once on the calling thread, read without the lock
     * through the volatile field. Registering the same observer twice adds two entries.
     */
    public static void registerSafeAreaObserver(Observer observer) {
        synchronized (safeAreaObservers) {
            safeAreaObservers.add(new WeakReference<>(observer));
        }

        // immediately notify observer with last known DisplaySafeArea
        DisplaySafeArea newSafeArea = safeArea;
        if (newSafeArea != null) {
            observer.onSafeAreaChanged(newSafeArea);
        }
    }

    /**
     * Resolves what kind of {@link DisplayObstructions} implementation to use and returns it.
     * The actual implementation is determined according to the strategy:
     *
     * 1) Remote config if remote config implementation is marked as an override.
     *
     * 2) Android API if exists, unless the device model must ignore it.
     *
     * 3) Manufacturer API if data exists.
     *
     * 4) Remote config if exists.
     *
     * 5) Default device config if available.
     *
     * 6) No display obstructions: Use empty implementation.
     *
     * @param activity                   used for grabbing info from Android and Manufacturer API
     * @param remoteConfigDisplayObstructions used for grabbing obstructions from remote config
     * @param deviceManufacturer         used for selecting specific manufacturer's API to use
     * @param deviceModel                used for selecting specific model's API to use
     * @return display obstructions info implementation.
     */
    private static DisplayObstructions resolveDisplayObstructionsInfo(Activity activity,
                                                                      DisplayObstructions remoteConfigDisplayObstructions,
                                                                      String deviceManufacturer,
                                                                      String deviceModel) {
        // Example: remote data marked as override wins outright. Without override, Android cutout
        // data or manufacturer data is preferred, and remote data is used only when both return
        // null.
        DisplayObstructionOrientation deviceOrientation = DisplayObstructionsUtil.getDeviceOrientation(activity);

        Point portraitScreenSize = getPortraitScreenSize(activity);

        DisplayObstructions displayObstructions = null;

        // Remote data is computed first but held in displayObstructions, to be returned only after
        // the Android and manufacturer sources have come back empty.
        if (remoteConfigDisplayObstructions != null) {
            displayObstructions = getDisplayObstructionsInfoFromRemoteConfig(
                    remoteConfigDisplayObstructions,
                    deviceOrientation,
                    portraitScreenSize);

            if (displayObstructions != null && remoteConfigDisplayObstructions.isOverride()) {
                return displayObstructions;
            }
        }

        DisplayObstructions displayObstructionsFromAndroid = getDisplayObstructionsInfoFromAndroidApi(
                activity,
                deviceOrientation);

        if (displayObstructionsFromAndroid != null && !mustIgnoreAndroidInfo(deviceModel)) {
            return displayObstructionsFromAndroid;
        }

        DisplayObstructions displayObstructionsFromManufacturer = getDisplayObstructionsInfoFromManufacturerApi(
                activity,
                deviceManufacturer,
                deviceModel,
                deviceOrientation);

        if (displayObstructionsFromManufacturer != null) {
            return displayObstructionsFromManufacturer;
        }

        if (displayObstructions != null) {
            return displayObstructions;
        }

        displayObstructions = getDefaultDisplayObstructionsInfo(
                deviceManufacturer,
                deviceModel,
                deviceOrientation,
                portraitScreenSize);

        if (displayObstructions != null) {
            return displayObstructions;
        }

        // The fallback is an empty list in the current orientation, so every safe-area edge
        // becomes 0 and checkDisplayListener unregisters.
        return new DisplayObstructions(
                deviceOrientation,
                Collections.emptyList(),
                false,
                false);
    }

    /**
     * Maps one portrait rectangle into the target orientation's coordinates. Portrait returns the
     * same object, not a copy, and the transparency flag is carried over.
     */
    private static DisplayObstructionArea transposeFromPortraitObstruction(
            DisplayObstructionArea sourceObstruction,
            DisplayObstructionOrientation targetOrientation,
            Point screenSizePortraitNormalized) {
        // used to recalculate rect for other orientations
        if (targetOrientation == DisplayObstructionOrientation.Portrait) {
            return sourceObstruction;
        }

        Rect sourceRect = sourceObstruction.getRect();

        int left;
        int top;
        int right;
        int bottom;

        switch (targetOrientation) {
            // Example with portrait size 1080x2340 and rect (400,0,680,90): the result is
            // (0,400,90,680), so the top notch moves to the left edge.
            case LandscapeLeft:
                // rect Y is X for LandscapeLeft
                left = sourceRect.top;
                // rect X is ScreenHeight-Y
                top = screenSizePortraitNormalized.x - sourceRect.right;
                // Do width =(rect Y + rect height)
                right = sourceRect.bottom;
                // rect X+rect width = ScreenHeight
                bottom = screenSizePortraitNormalized.x - sourceRect.left;
                break;
            // The same example gives (2250,400,2340,680), putting the notch on the right edge of
            // the 2340-wide landscape screen.
            case LandscapeRight:
                // rect X is ScreenHeight-rect Y
                left = screenSizePortraitNormalized.y - sourceRect.bottom;
                // rect Y is rect X
                top = sourceRect.left;
                // rect X is ScreenHeight-(rect y + rect Height)
                right = screenSizePortraitNormalized.y - sourceRect.top;
                // Do width =(rect Y + rect height)
                bottom = sourceRect.right;
                break;
            // The same example gives (400,2250,680,2340), putting the notch at the bottom.
            case PortraitUpsideDown:
                // rect X is ScreenWidth-rect X (which is portrait obstruction rect)
                left = screenSizePortraitNormalized.x - sourceRect.right;
                // rect Y is ScreenHeight-rect Y (which is portrait obstruction rect)
                top = screenSizePortraitNormalized.y - sourceRect.bottom;
                // rect X+rect width = ScreenWidth
                right = screenSizePortraitNormalized.x - sourceRect.left;
                // rect Y+rect height = ScreenHeight
                bottom = screenSizePortraitNormalized.y - sourceRect.top;
                break;
            // Portrait already returned above, so this path is reached only by an enum constant
            // that has no case here.
            default:
            case Portrait: // If it's portrait actual implementation is not needed
                throw new IllegalArgumentException("Unsupported orientation: " + targetOrientation);
        }

        Rect orientationRect = new Rect(
                left,
                top,
                right,
                bottom
        );

        return new DisplayObstructionArea(
                orientationRect,
                sourceObstruction.isTransparent()
        );
    }

    /**
     * Returns null for null input or non-portrait source data. For a portrait target it returns
     * the source object itself; otherwise it returns a new object that keeps the native flag and
     * clears override.
     */
    private static DisplayObstructions transposeFromPortraitObstructionInfo(
            DisplayObstructions sourceObstructions,
            DisplayObstructionOrientation targetOrientation,
            Point screenSizePortraitNormalized) {
        if (sourceObstructions == null) {
            return null;
        }
        if (sourceObstructions.getOrientation() != DisplayObstructionOrientation.Portrait) {
            Logger.error(TAG, "Unsupported source orientation, ignoring display obstructions info: %s",
                    sourceObstructions);
            return null;
        }
        if (sourceObstructions.getOrientation() == targetOrientation) {
            return sourceObstructions;
        }

        List<DisplayObstructionArea> obstructions = transposeFromPortraitObstructions(
                sourceObstructions.getObstructions(),
                targetOrientation,
                screenSizePortraitNormalized);

        return new DisplayObstructions(targetOrientation,
                obstructions,
                sourceObstructions.isFromNativeApi(),
                false);
    }

    /**
     * Builds a new list in source order; it may throw for an unhandled orientation.
     */
    private static List<DisplayObstructionArea> transposeFromPortraitObstructions(
            List<DisplayObstructionArea> sourceObstructions,
            DisplayObstructionOrientation targetOrientation,
            Point screenSizePortraitNormalized) {
        List<DisplayObstructionArea> obstructions = new ArrayList<>();
        for (DisplayObstructionArea sourceObstruction : sourceObstructions) {
            obstructions.add(transposeFromPortraitObstruction(
                    sourceObstruction,
                    targetOrientation,
                    screenSizePortraitNormalized));
        }
        return obstructions;
    }

    /**
     * Does nothing when no listener is registered. It uses the given activity's DisplayManager and
     * then clears the field so a later register creates a fresh listener.
     */
    private static void unregisterDisplayListener(Activity activity) {
        if (displayListener != null) {
            DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
            displayManager.unregisterDisplayListener(displayListener);
            displayListener = null;
        }
    }

    /**
     * Matches by identity and removes only the first matching entry, so an observer registered
     * twice needs two calls. Cleared references passed over are left in place.
     */
    public static void unregisterSafeAreaObserver(Observer observerToUnregister) {
        synchronized (safeAreaObservers) {
            for (int i = 0; i < safeAreaObservers.size(); i++) {
                Observer observer = safeAreaObservers.get(i).get();
                if (observer == observerToUnregister) {
                    safeAreaObservers.remove(i);
                    break;
                }
            }
        }
    }
}
