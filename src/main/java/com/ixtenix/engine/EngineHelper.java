/*
 * Connects an Android FragmentActivity to a native game engine. As a lifecycle observer it
 * forwards each activity stage as a numbered AppEventDispatcher event and switches the engine
 * between paused and resumed. It also relays the engine's push, reminder, permission, overlay and
 * dialog requests to platform services, and replies to the engine with named string messages
 * through EngineMessenger. The constructor resolves the push provider and registers the observer.
 * onCreate then finds the views and builds NativeUi and PermissionController, which
 * requestPermission and onRequestPermissionsResult rely on. pauseEngine and resumeEngine share the
 * alreadyPaused/alreadyResumed flags and the static one-shot skip flags.
 */
package com.ixtenix.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtenix.engine.audio.recording.EngineAudioManager;
import com.ixtenix.engine.gamewall.GameWallPlugin;
import com.ixtenix.engine.messaging.EngineMessenger;
import com.ixtenix.engine.reminder.LocalReminder;
import com.ixtenix.engine.usersupport.UserSupportBinding;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.funnetworks.backup.TalkingBackupAgent;
import com.ixtenix.funnetworks.permission.PermissionController;

import lib.app.bridge.nativeui.NativeUi;
import lib.app.bridge.nativeui.host.NativeUiHost;
import lib.app.common.Env;
import lib.app.common.launch.LaunchTracker;
import lib.app.common.permission.EnginePermission;
import lib.app.common.permission.PermissionCallback;
import lib.app.common.permission.PermissionDialog;
import lib.app.common.permission.events.PermissionResultEvent;
import lib.app.common.push.Push;
import lib.app.common.push.PushListener;
import lib.app.common.push.PushProvider;
import lib.app.common.push.events.LocalNotificationOpened;
import lib.app.common.push.events.RemoteNotificationOpened;
import lib.app.common.state.AppState;
import lib.app.common.ui.SystemUiController;
import lib.app.common.util.ThreadUtils;
import lib.app.common.util.TraceLog;
import lib.app.core.di.api.Loadable;
import lib.app.core.log.Breadcrumbs;
import lib.app.core.navigation.Destination;
import lib.app.core.navigation.Navigator;
import lib.app.core.services.Services;
import lib.app.core.services.analytics.AnalyticsTracker;
import lib.app.core.services.data.push.PushEvents;
import lib.app.core.services.data.push.PushSubscription;
import lib.app.core.support.UserSupport;
import lib.app.engine.DialogManager;
import lib.app.engine.EngineActivityCallbacks;
import lib.app.engine.LayoutObserver;
import lib.app.engine.NativeUiStateTracker;
import lib.app.engine.StartupTask;
import lib.app.events.bus.AppEventDispatcher;
import lib.app.game.GameViewManager;
import lib.synthetic.outline.shared.Outlines;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.ServiceLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineHelper implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionCallback,
        DefaultLifecycleObserver, NativeUiHost {
    public static String launchInfo;
    /**
     * Static one-shot flags: when set, the next resumeEngine or pauseEngine call clears the flag
     * and returns without changing engine state. The constructor resets both.
     */
    public static boolean skipResumeOnce;
    public static boolean skipPauseOnce;
    public DialogManager dialogManager;
    public PushListener pushListener;
    public NativeUiStateTracker nativeUiStateTracker;
    public LinkedList<NativeUiStateTracker.State> pendingUiStates;
    public UserSupportBinding userSupportBinding;
    public SystemUiController systemUiController;
    public ViewGroup loadingScreenPlaceholder;
    public ConstraintLayout mainView;
    public NativeUi nativeUi;
    public PermissionController permissionController;
    /**
     * Set by handleStartup when it finishes, and also when it meets a duplicate launch
     * notification. It is volatile so a write from any thread is seen by the next onResume check.
     */
    public volatile boolean startupHandled = false;
    /**
     * Maps names passed to showNativeDialog to the ids handed to DialogManager.showDialog. It
     * starts as null.
     */
    public Map<String, String> nativeDialogIds = null;
    /**
     * Kept as opposites by pauseEngine and resumeEngine, so a repeated call for the state already
     * reached is ignored. Both start false, so the first call of either kind takes effect.
     */
    public boolean alreadyResumed = false;
    public boolean alreadyPaused = false;
    /**
     * Application context taken from the activity in the constructor. It serves preferences,
     * reminders, push and system services where the activity itself is not needed.
     */
    public final Context context;
    public final FragmentActivity activity;
    public final SharedPreferences preferences;
    public final EngineMessenger engineMessenger;
    public final EngineBinding engineBinding;
    public final EngineGameCenter engineGameCenter;
    public GameWallPlugin gameWallPlugin;
    public GameViewManager gameViewManager;
    public final AnalyticsTracker analytics;
    public ConnectivityObserver connectivityObserver;
    public UserSupport userSupport;
    public LaunchTracker launchTracker;
    /**
     * Only created when the talkback resource flag is true; otherwise it stays null.
     */
    public EngineAudioManager engineAudioManager;

    public EngineHelper(SharedPreferences preferences, FragmentActivity activity, EngineMessenger engineMessenger,
            EngineBinding engineBinding, EngineGameCenter engineGameCenter, GameWallPlugin gameWallPlugin,
            GameViewManager gameViewManager, AnalyticsTracker analytics, ConnectivityObserver connectivityObserver,
            UserSupport userSupport) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.preferences = preferences;
        this.engineMessenger = engineMessenger;
        this.engineBinding = engineBinding;
        this.engineGameCenter = engineGameCenter;
        this.gameWallPlugin = gameWallPlugin;
        this.gameViewManager = gameViewManager;
        this.analytics = analytics;
        this.connectivityObserver = connectivityObserver;
        this.userSupport = userSupport;
        // Runs before any logging here, so the init() line below is already filtered by the new
        // TraceLog minimum.
        if (Env.logLevel == 2) {
            TraceLog.minLevel = 8;
        }
        TraceLog.info("EngineHelper", "init()");
        // Push.provider is static, so the provider is resolved once per process and later
        // EngineHelper instances reuse it.
        if (Push.provider == null) {
            // Exactly one push provider implementation is expected on the class path
            Context applicationContext = this.activity.getApplicationContext();
            Iterator iterator = ServiceLoader.load(PushProvider.class, PushProvider.class.getClassLoader()).iterator();
            ArrayList<Loadable> list = new ArrayList<>();
            while (iterator.hasNext()) {
                // Each implementation found is loaded with the application context before the
                // count is checked. With two providers, both are loaded and then the constructor
                // throws.
                Loadable component = (Loadable) iterator.next();
                component.load(applicationContext);
                list.add(component);
            }
            if (list.size() > 1) {
                throw new IllegalStateException("Multiple implementations available when expecting only one for: '"
                        + PushProvider.class.getName() + '\'');
            }
            // Finding no implementation leaves Push.provider null; finding one sets it to that
            // instance.
            Push.provider = (PushProvider) (list.isEmpty() ? null : list.get(0));
        }
        // Called on every construction, even when the provider was resolved by an earlier
        // instance.
        Push.provider.init(this.context);
        // Whatever thread runs the constructor is stored as ThreadUtils.uiThread.
        ThreadUtils.uiThread = Thread.currentThread();
        // The activity callbacks receive the messenger, this helper and the game wall plugin.
        Services.lifecycle().callbacks().register(this.activity,
                new EngineActivityCallbacks(this.engineMessenger, this, this.gameWallPlugin));
        launchTracker = new LaunchTracker(this.activity, 0);
        // The skip flags are static, so a new instance clears any value left by an earlier one.
        skipResumeOnce = false;
        skipPauseOnce = false;
        if (this.activity.getResources().getBoolean(R.bool.sab_feature_talkback_enabled)) {
            engineAudioManager = new EngineAudioManager(this.context, this);
        }
        // Registered last because Lifecycle replays missed callbacks when an observer is added to
        // an activity already past CREATED. onCreate may then run right here, and it needs every
        // field above already set.
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Reports one permission outcome as a JSON object keyed by the permission's engine name; for
     * example, a granted permission named X gives {"X":true} under _OnRequestedPermissionResult.
     * The dialog-closed notice is posted to the UI thread, while the JSON message is sent on the
     * calling thread.
     */
    public final void sendPermissionResult(EnginePermission permission, boolean granted) {
        String name = permission.engineName;
        ThreadUtils.runOnUiThread(() -> engineBinding.onNativeDialogClosed());
        try {
            JSONObject object = new JSONObject();
            object.put(name, granted);
            engineMessenger.send("_OnRequestedPermissionResult", object.toString());
        } catch (JSONException e) {
            TraceLog.error("EngineHelper", "Could not put permission '%s' to JSON", name, e);
            e.printStackTrace();
        }
    }

    /**
     * Schedules a local reminder on the UI thread. playSound only decides whether the sound name
     * is taken from the sab_local_push_sound string resource or left null.
     */
    public void setReminder(String id, String title, String text, long fireTime, long interval, boolean playSound,
            String button1, String action1, String button2, String action2) {
        ThreadUtils.runOnUiThread(() -> {
            String soundName = playSound ? activity.getResources().getString(R.string.sab_local_push_sound) : null;
            TraceLog.detail("PushHandler",
                    "setReminder: id: %s, title: %s, text: %s, fireTime: %s, playSound: %s, soundName: %s, button1: %s, action1: %s, button2: %s, action2: %s",
                    id, title, text, fireTime, playSound, soundName, button1, action1, button2, action2);
            // The reminder id, the fixed values push_message and "0", and the nulls following each
            // action are passed unchanged to LocalReminder.schedule.
            LocalReminder.schedule(context, title, text, fireTime, interval, soundName, "push_message", id, "0",
                    button1, action1, null, button2, action2, null);
        });
    }

    /**
     * Posts to the UI thread and reads gameViewManager there. An overlay requested after
     * releaseGameView is therefore dropped rather than shown.
     */
    public void showGameOverlay(String name, Integer first, Integer second) {
        ThreadUtils.runOnUiThread(() -> {
            GameViewManager gameViewManager = this.gameViewManager;
            if (gameViewManager != null) {
                gameViewManager.showOverlay(name, first, second);
            }
        });
    }

    /**
     * Does nothing unless isPushAvailable. Otherwise it stores the choice through Push and echoes
     * it to the engine as "true" or "false".
     */
    public void setSubscribedToPushNotifications(boolean subscribed) {
        if (!isPushAvailable()) {
            return;
        }
        Push.setSubscribed(context, subscribed);
        engineMessenger.send("_SetSubscribedToPushNotifications", Boolean.toString(subscribed));
    }

    /**
     * The notifications preference is written just before Push.subscribe on the UI thread, so the
     * stored flag is already true when subscribing starts.
     */
    public void startSubscribingToPushNotifications() {
        TraceLog.note("PushHandler", "startSubscribingToPushNotifications");
        ThreadUtils.runOnUiThread(() -> {
            preferences.edit().putBoolean("notifications", true).apply();
            Push.subscribe(activity);
        });
    }

    /**
     * Dispatches event 0 and reports the launch to launchTracker. When the launching intent
     * carries launchedViaNotification, it also forwards the notification extras to the engine and
     * tracks an opened-notification event. startupHandled is set on both exit paths.
     */
    public final void handleStartup() {
        TraceLog.debug("EngineHelper", "%s", this);
        AppEventDispatcher dispatcher = AppEventDispatcher.getInstance();
        boolean feFlag = false;
        dispatcher.dispatch(0, null);
        // With push enabled, the launch is tagged with the intent's pnd extra, or with null when
        // the intent has no extras.
        if (launchTracker != null) {
            if (Push.isPushEnabled(context)) {
                Intent intent = activity.getIntent();
                Bundle bundle = intent != null ? intent.getExtras() : null;
                launchTracker.onLaunch(new PushEvents.Opened(bundle != null ? bundle.getString("pnd") : null));
            } else {
                launchTracker.onLaunch(null);
            }
        }
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null && extras.containsKey("launchedViaNotification")) {
            TraceLog.debug("EngineHelper", "Push notification bundle: %s", extras);
            // Every non-null extra is flattened to its string form, so an int extra 5 reaches the
            // engine as "5".
            JsonObject params = new JsonObject();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    params.addProperty(key, value.toString());
                }
            }
            // The id is chosen in priority order: a reminder uses its altId, a push with pnd
            // becomes "remote-" plus pnd, and anything else is plain "remote". For example, pnd
            // abc gives "remote-abc".
            params.addProperty("id",
                    extras.containsKey("reminder") ? extras.getString("altId")
                    : extras.containsKey("pnd") ? "remote-" + extras.getString("pnd")
                    : "remote");
            if (params.has("launchedViaNotification")) {
                // Ignore notifications that already started the app once
                SharedPreferences duplicates = context.getSharedPreferences("pnaDuplicates", Context.MODE_PRIVATE);
                // The launchedViaNotification value is the duplicate key. Because onResume calls
                // handleStartup again once startupHandled is true, this check keeps the same
                // launch intent from being resent on every later resume.
                String launchKey = params.get("launchedViaNotification").getAsString();
                if (duplicates.contains(launchKey)) {
                    startupHandled = true;
                    return;
                }
                duplicates.edit().putBoolean(launchKey, true).apply();
            }
            // short and long are removed before serialising, so neither the engine message nor the
            // remote analytics payload carries them.
            JsonElement shortAlerts = params.remove("short");
            JsonElement longAlerts = params.remove("long");
            String message = params.toString();
            engineMessenger.send("_SetPushNotificationStart", message);
            // hasButtons is 1 when button1 or button2 is present, otherwise null.
            Long hasButtons;
            if (!params.has("button1") && !params.has("button2")) {
                hasButtons = null;
            } else {
                hasButtons = 1L;
            }
            // fE, when present, must parse as a boolean; it feeds both analytics events.
            if (params.has("fE")) {
                feFlag = params.get("fE").getAsBoolean();
            }
            // Reminders and remote pushes are tracked as different events, each only when its
            // Outlines event name is enabled.
            if (params.has("reminder")) {
                String reminderId = params.has("id") && !params.get("id").isJsonNull() ? params.get("id").getAsString() : null;
                Long notReminder = !params.has("reminder") ? Long.valueOf(1L) : null;
                String action = params.has("notification_action") && params.has("launchedViaNotification")
                        ? "action" : null;
                if (Outlines.isEventEnabled("notification")) {
                    analytics.track(new LocalNotificationOpened("ordinary", reminderId, hasButtons, notReminder,
                            action, feFlag));
                }
            } else {
                String pnd = params.has("pnd") ? params.get("pnd").getAsString() : null;
                String messageId = params.has("mID") ? params.get("mID").getAsString() : null;
                if (Outlines.isEventEnabled("notification-remote")) {
                    analytics.track(new RemoteNotificationOpened(pnd, messageId, hasButtons, params.toString(),
                            feFlag));
                }
            }
        }
        startupHandled = true;
    }

    /**
     * Pauses the engine and then dispatches events -2 and -7, clears window flags and requests a
     * backup. pauseEngine's guards make a repeated pause a no-op for engine state, but the
     * dispatches and the backup request still run every time.
     */
    @Override
    public void onPause(LifecycleOwner owner) {
        TraceLog.info("EngineHelper", "onPause()");
        Breadcrumbs.add("EngineHelper", "onPause");
        pauseEngine();
        AppEventDispatcher.getInstance().dispatch(-2, null);
        AppEventDispatcher.getInstance().dispatch(-7, null);
        activity.getWindow().clearFlags(4718592);
        TalkingBackupAgent.requestBackup(context);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        TraceLog.lifecycle("EngineHelper", "onStop");
        Breadcrumbs.add("EngineHelper", "onStop");
        AppEventDispatcher.getInstance().dispatch(-4, null);
    }

    /**
     * Event -6 is dispatched before reset so listeners still registered receive it. Afterwards
     * every listener is removed and the static Push.callback is cleared, so a later activity has
     * to register again.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        Breadcrumbs.add("EngineHelper", "onDestroy");
        AppEventDispatcher.getInstance().dispatch(-6, null);
        AppEventDispatcher dispatcher = AppEventDispatcher.getInstance();
        dispatcher.reset();
        dispatcher.registry.listeners.clear();
        Push.callback = null;
    }

    /**
     * All three must hold: the provider reports push as available, AppState has a subscription,
     * and that subscription has a token. A subscription without a token counts as unavailable.
     */
    public boolean isPushAvailable() {
        PushSubscription subscription = AppState.subscription();
        return Push.provider.isAvailable(context) && subscription != null && subscription.token != null;
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    /**
     * Builds the binding lazily, once per helper. The lock is the UserSupportBinding class object,
     * which is shared by all helper instances.
     */
    public UserSupportBinding getUserSupportBinding() {
        if (userSupportBinding == null) {
            synchronized (UserSupportBinding.class) {
                if (userSupportBinding == null) {
                    userSupportBinding = new UserSupportBinding(engineMessenger, userSupport);
                }
            }
        }
        return userSupportBinding;
    }

    /**
     * The layout must contain loadingScreenPlaceholder and felis_main_view, because both are cast
     * and handed to gameViewManager.attach.
     */
    @Override
    public void onCreate(LifecycleOwner owner) {
        Breadcrumbs.add("EngineHelper", "onCreate");
        Bundle extras = activity.getIntent().getExtras();
        TraceLog.trace("onCreate()");
        try {
            // A failure to create the external files directory is only printed, and setup
            // continues.
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                externalFilesDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // File logging is on only when Env.logLevel is at or below 1.
        if (Env.logLevel <= 1) {
            TraceLog.enableFileLogging(context, true);
        }
        loadingScreenPlaceholder = (ViewGroup) activity.findViewById(R.id.loadingScreenPlaceholder);
        ConstraintLayout layout = mainView = (ConstraintLayout) activity.findViewById(R.id.felis_main_view);
        gameViewManager.attach(context, loadingScreenPlaceholder, layout);
        this.systemUiController = new SystemUiController(activity, mainView);
        activity.getWindow().takeSurface(null);
        activity.getWindow().setFormat(2);
        new LayoutObserver(activity, this, true);
        // Event -5 carries the launching intent's extras, which may be null.
        AppEventDispatcher.getInstance().dispatch(-5, extras);
        if (Env.logLevel <= 0) {
            TraceLog.trace(GLES20.glGetString(7939));
        }
        System.err.println("Version code = " + ThreadUtils.getVersionCode(context));
        // System UI flags are applied here and again on every onResume. Before Android R, a
        // visibility listener also routes system UI changes back to the controller.
        SystemUiController systemUiController = this.systemUiController;
        SystemUiController.impl.apply(systemUiController.activity, systemUiController.view);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            systemUiController.activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    visibility -> SystemUiController.onSystemUiVisibilityChange(systemUiController, visibility));
        }
        // Built here rather than in the constructor, so permissionController is null until
        // onCreate has run.
        nativeUi = new NativeUi(activity, this);
        permissionController = new PermissionController(activity, this);
        // Dynamic shortcuts exist only from API 25. Any existing ones are removed, and a Throwable
        // from the system service is logged and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (!shortcutManager.getDynamicShortcuts().isEmpty()) {
                    shortcutManager.removeAllDynamicShortcuts();
                }
            } catch (Throwable e) {
                TraceLog.failure("EngineHelper", "System API in ShortCutManager is not support by framework", e);
            }
        }
        // Registers the binding created lazily by getUserSupportBinding.
        userSupport.register(getUserSupportBinding());
    }

    /**
     * Any state short of RESUMED, including STARTED, counts as background.
     */
    public boolean isInBackground() {
        return activity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED;
    }

    public void cancelReminders() {
        LocalReminder.cancelAll(context);
    }

    /**
     * Dispatches -1, then calls handleStartup directly when startupHandled is already true, or
     * posts a StartupTask to the UI thread when it is not. System UI flags are reapplied and the
     * engine is resumed on every resume.
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        TraceLog.info("EngineHelper", "onResume()");
        Breadcrumbs.add("EngineHelper", "onResume");
        AppEventDispatcher.getInstance().dispatch(-1, null);
        TraceLog.debug("EngineHelper", "%s", startupHandled);
        boolean handleNow;
        if (startupHandled) {
            handleNow = true;
        } else {
            ThreadUtils.runOnUiThread(new StartupTask(this));
            handleNow = false;
        }
        if (handleNow) {
            handleStartup();
        }
        SystemUiController systemUiController = this.systemUiController;
        SystemUiController.impl.apply(systemUiController.activity, systemUiController.view);
        resumeEngine();
    }

    /**
     * After release, gameViewManager is null, so the overlay and volume methods do nothing. The
     * window background is cleared even when there was nothing to release.
     */
    public void releaseGameView() {
        GameViewManager gameViewManager = this.gameViewManager;
        if (gameViewManager != null) {
            gameViewManager.release();
            loadingScreenPlaceholder = null;
            this.gameViewManager = null;
        }
        activity.getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        TraceLog.lifecycle("EngineHelper", "onStart");
        Breadcrumbs.add("EngineHelper", "onStart");
        AppEventDispatcher.getInstance().dispatch(-3, null);
    }

    /**
     * Starts the launcher through a MAIN/HOME intent; this activity is not finished.
     */
    public void goToHomeScreen() {
        activity.startActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"));
    }

    public void setGameVolume(float volume) {
        GameViewManager gameViewManager = this.gameViewManager;
        if (gameViewManager != null) {
            gameViewManager.setVolume(volume);
        }
    }

    /**
     * Handles only request code 56435 and walks the returned permissions in order. For each one it
     * maps the Android name to an EnginePermission, clears it as pending, bumps its ask count and
     * stores the granted flag. It then either shows a follow-up dialog or reports the result to
     * the engine.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionController permissionController = this.permissionController;
        if (requestCode == 56435) {
            for (int index = 0; index < permissions.length; index++) {
                String nativePermission = permissions[index];
                EnginePermission permission = null;
                // A linear search over all EnginePermission values. A name with no match is logged
                // and then skipped.
                for (EnginePermission candidate : EnginePermission.values()) {
                    if (candidate.androidPermission.equals(nativePermission)) {
                        permission = candidate;
                        break;
                    }
                }
                if (permission == null) {
                    TraceLog.warn("Permission", "No engine permission found for native permission: %s",
                            nativePermission);
                }
                if (permission != null) {
                    if (permissionController.pendingPermission == permission) {
                        permissionController.pendingPermission = null;
                    }
                    // Count how many times the system asked for this permission
                    SharedPreferences countPreferences = permissionController.getPreferences();
                    // The counter is stored under the Android permission name, so a stored 2
                    // becomes 3. Nothing is counted when getPreferences returns null.
                    if (countPreferences != null) {
                        SharedPreferences currentPreferences = permissionController.getPreferences();
                        int count = currentPreferences != null
                                ? currentPreferences.getInt(permission.androidPermission, 0) : 0;
                        countPreferences.edit().putInt(permission.androidPermission, count + 1).apply();
                    }
                    // A missing entry in grantResults counts as denied, and only a result of 0
                    // counts as granted.
                    boolean granted = index < grantResults.length && grantResults[index] == 0;
                    TraceLog.verbose("PermissionController",
                            "System permission response: granted = %s, for permission: %s", granted, permission);
                    SharedPreferences grantPreferences = permissionController.getPreferences();
                    if (grantPreferences != null) {
                        // The key is the Android permission name plus _granted; for example,
                        // android.permission.CAMERA gives android.permission.CAMERA_granted.
                        grantPreferences.edit().putBoolean(permission.androidPermission + "_granted", granted).apply();
                    }
                    // Analytics and the follow-up dialogs need the requesting activity to still be
                    // reachable. When it is gone, the result goes straight to the engine.
                    Activity requestingActivity = permissionController.activityRef.get();
                    if (requestingActivity != null) {
                        // The engine name is lowercased, and the result label is allow when
                        // granted, otherwise null.
                        Services.analytics().track(new PermissionResultEvent(permission.engineName.toLowerCase(),
                                granted ? "allow" : null));
                        if (!granted) {
                            // On denial, the settings dialog comes first. Returning here skips
                            // sendPermissionResult and also stops processing any permissions later
                            // in this response.
                            if (permissionController.shouldShowFixMeDialog(permission)) {
                                TraceLog.info("PermissionController", "System dialog closed. Show fix-me dialog.");
                                permissionController.showDialog(requestingActivity, permission,
                                        PermissionDialog.Type.FORWARD_TO_SETTINGS, null);
                                return;
                            }
                            Activity currentActivity = permissionController.activityRef.get();
                            // The after-deny explanation applies only to MICROPHONE and only when
                            // the permission_explanation_on_every_deny resource is true. It also
                            // returns early.
                            boolean explainOnEveryDeny = currentActivity != null
                                    && permission == EnginePermission.MICROPHONE
                                    && currentActivity.getResources().getBoolean(
                                            com.ixtenix.funnetworks.R.bool.permission_explanation_on_every_deny);
                            if (explainOnEveryDeny) {
                                TraceLog.info("PermissionController",
                                        "System dialog closed. Show explanation after deny dialog.");
                                permissionController.showDialog(requestingActivity, permission,
                                        PermissionDialog.Type.AFTER_DENY, null);
                                return;
                            }
                        }
                    }
                    ((EngineHelper) permissionController.listener).sendPermissionResult(permission, granted);
                }
            }
        }
    }

    /**
     * Unlike showGameOverlay, this runs at once on the calling thread; after releaseGameView it
     * does nothing.
     */
    public void updateGameOverlay(String name, int first, int second) {
        GameViewManager gameViewManager = this.gameViewManager;
        if (gameViewManager != null) {
            gameViewManager.updateOverlay(name, first, second);
        }
    }

    /**
     * Each of three cases sends _NativeDialogCancelled with an empty payload: an unknown name, a
     * name mapped to null, or a null return from showDialog.
     */
    public void showNativeDialog(String name) {
        String dialogId;
        if (nativeDialogIds.containsKey(name)) {
            dialogId = nativeDialogIds.get(name);
        } else {
            dialogId = null;
        }
        if (dialogId == null) {
            engineMessenger.send("_NativeDialogCancelled", "");
            return;
        }
        if (dialogManager.showDialog(-3, dialogId) == null) {
            engineMessenger.send("_NativeDialogCancelled", "");
        }
    }

    /**
     * Opens the default navigation screen for this activity.
     */
    public void openNavigation() {
        Navigator.of(activity).navigate(Destination.Screen.DEFAULT, null);
    }

    /**
     * Counterpart to startSubscribingToPushNotifications. It runs on the calling thread and
     * unsubscribes through the provider directly rather than through Push.
     */
    public void stopSubscribingToPushNotifications() {
        preferences.edit().putBoolean("notifications", false).apply();
        Push.provider.unsubscribe(activity);
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // Back key closes the open game wall
        if (event.getKeyCode() == 4 && gameWallPlugin.isOpen) {
            // Event -10 is dispatched and the key is consumed. Any other key, or back while the
            // wall is closed, returns false for the caller to handle.
            AppEventDispatcher.getInstance().dispatch(-10, null);
            return true;
        }
        return false;
    }

    /**
     * PermissionCallback entry point; it has the same effect as the final step of the
     * system-dialog path.
     */
    public void onPermissionResult(EnginePermission permission, boolean granted) {
        sendPermissionResult(permission, granted);
    }

    /**
     * A pending skipPauseOnce swallows exactly one pause and is checked before alreadyPaused, so
     * it is used up even when the engine is already paused. Otherwise only the first of
     * consecutive pauses flips the flags and notifies ThreadUtils: pause, pause, resume yields two
     * state changes.
     */
    public void pauseEngine() {
        TraceLog.debug("EngineHelper", "skipPauseOnce = %s", skipPauseOnce);
        if (skipPauseOnce) {
            skipPauseOnce = false;
            return;
        }
        TraceLog.debug("EngineHelper", "alreadyPaused = %s", alreadyPaused);
        if (alreadyPaused) {
            return;
        }
        alreadyPaused = true;
        alreadyResumed = false;
        ThreadUtils.onEngineStateChanged();
        TraceLog.info("EngineHelper", "pauseEngine");
    }

    @SuppressLint("SwitchIntDef")
    public void requestPermission(String name, boolean allowExplanation, boolean allowSettingsRedirect) {
        // An unknown name cancels the native dialog at once without any permission result.
        EnginePermission permission = EnginePermission.fromName(name);
        if (permission == null) {
            engineMessenger.send("_NativeDialogCancelled", "");
            return;
        }
        // A return of 1 sends a granted result and 2 a denied one, each followed by
        // _NativeDialogCancelled; any other value sends nothing here.
        int askForPermission = permissionController.askForPermission(permission, allowExplanation,
                allowSettingsRedirect, () -> {
                    TraceLog.trace("Permission dialog opened for permission: " + name);
                    engineBinding.onNativeDialogOpened();
                });
        if (askForPermission != 1) {
            if (askForPermission == 2) {
                sendPermissionResult(permission, false);
                engineMessenger.send("_NativeDialogCancelled", "");
            }
        } else {
            sendPermissionResult(permission, true);
            engineMessenger.send("_NativeDialogCancelled", "");
        }
    }

    /**
     * Mirrors pauseEngine: a pending skipResumeOnce is used up first, then only the first of
     * consecutive resumes flips the flags and notifies ThreadUtils.
     */
    public void resumeEngine() {
        TraceLog.debug("EngineHelper", "skipResumeOnce = %s", skipResumeOnce);
        if (skipResumeOnce) {
            skipResumeOnce = false;
            return;
        }
        TraceLog.debug("EngineHelper", "alreadyResumed = %s", alreadyResumed);
        if (alreadyResumed) {
            return;
        }
        alreadyResumed = true;
        alreadyPaused = false;
        ThreadUtils.onEngineStateChanged();
        TraceLog.info("EngineHelper", "resumeEngine");
    }
}
