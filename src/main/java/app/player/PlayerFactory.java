/*
 * Builds a fully wired video player from a view, a lifecycle owner and a configuration, and
 * returns it as a PlayerInstance. It first decides whether casting is possible. It then creates
 * one dispatching handler per event category, each fed by a pair of registries, and splits those
 * registries into a primary set and a secondary set. Those registries, one shared main-thread
 * Handler and one request sender are passed to the controller, the ad and IMA pieces, analytics,
 * captions and controls. Components that need the finished instance are collected in a list and
 * attached to it at the end.
 */
package app.player;

import adcache.AdCacheProvider;

import adconfig.AdScheduleParser;
import adconfig.AdTagResolver;
import adconfig.AnalyticsSerializer;
import adconfig.ConfigBundle;
import adconfig.ImaDaiSettingsParser;

import adview.AdListenerAdapter;

import adrequests.AdRequestCoordinator;

import ads.AdLifecycleManager;
import ads.AdPlaybackController;
import ads.AdProviderBridge;
import ads.AdPublisherBridge;
import ads.AdRequestProvider;
import ads.AdStateProvider;

import adsleep.AdRequestSleepRegistry;

import adview.AdViewHost;

import analytics.DeviceInfoProvider;
import analytics.PlayerAnalytics;

import attach.PlayerAttachable;

import binding.ControlsBinder;

import bridge.PlayerBridge;

import app.gamecenter.CallbackAdapter;

import captions.VttParser;

import captionscontrol.CaptionsController;

import collectors.CollectorHolder;

import components.PlayerComponentFactory;

import connection.ConnectionCallback;

import content.ContentHolder;

import controls.AccessibilityListener;
import controls.PlayerControls;

import coordination.PlayerStateCoordinator;

import core.PlayerController;
import core.Publisher;
import core.RequestScheduler;
import playerbridge.StreamRequestSender;
import playerbridge.VolumeControlListener;

import app.dai.DaiRequest;

import datasource.PlayerDataSource;

import dispatch.ActionEventHandler;
import dispatch.EventHandler;
import dispatch.MediaEventHandler;
import dispatch.PlaylistItemEventHandler;
import dispatch.TimeEventHandler;

import eventhandlers.PlayerEventHandlers;

import events.AdUnitSwitchMap;
import events.AdvertisingEvent;
import events.AudioEvent;
import events.BufferEvent;
import events.CaptionsEvent;
import events.CastEvent;
import events.ControlsEvent;
import events.GeneralEvent;
import events.ListenerEntry;
import events.PlaybackEvent;
import events.SeekEvent;
import events.ViewabilityEvent;
import events.VolumeEvent;

import executor.ExecutorProvider;

import factory.ContextFactory;

import handlers.ActionHandler;
import handlers.AdManager;
import handlers.AdvertisingHandler;
import handlers.AudioHandler;
import handlers.BufferHandler;
import handlers.CastHandler;
import handlers.ComplianceConfig;
import handlers.ControlsHandler;
import handlers.CoroutineLogTags;
import handlers.GeneralHandler;
import handlers.MediaHandler;
import handlers.PipHandler;
import handlers.PurchaseStorage;
import handlers.ReceiverTask;
import handlers.ResizeHandler;
import handlers.SeekHandler;
import handlers.TimeHandler;
import handlers.ViewabilityHandler;
import handlers.VolumeHandler;

import app.handler.MultiHandler;

import ima.AdContainer;
import ima.ImaAdsController;

import instance.PlayerInstance;

import layout.LayoutContext;
import layout.LayoutTarget;

import layoutfactory.LayoutTargetFactory;

import listeners.CastListener;
import listeners.ViewabilityMonitor;

import logging.EventLogger;

import mediasession.MediaSessionController;
import mediasession.MediaSessionPublisher;

import modules.ModuleBootstrap;
import modules.ModuleType;
import modules.ModuleUtils;

import app.media.util.MultiModeCallback;

import playback.PlaybackComponent;

import playbackstate.PlaybackStateListener;

import playerlifecycle.LifecycleEvent;

import plugins.PluginSettings;

import provider.AdCallbackHolder;
import provider.PlaybackProviderManager;

import registry.ActionRegistry;
import registry.EventRegistry;
import registry.ViewabilityRegistry;

import resources.ResourceResolver;

import scheduling.SchedulerProvider;

import screen.ScreenStateHolder;

import services.ConfigProvider;
import services.ServiceProvider;

import settings.PlayerSettings;
import settings.PlayerSettingsLoader;
import settings.SettingsController;
import settings.SettingsSource;

import setup.ProviderSetup;

import source.PlayerSourceFactory;

import playerbridge.PlayerStateTracker;

import tracking.RequestTracker;

import watchers.GeneralEventWatcher;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Rational;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.mediarouter.media.MediaRouter;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.jwplayer.a.f_2;
import com.jwplayer.api.b.a.t_2;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.player.ExoPlayerSettingImpl;

import io.bidmachine.k0_2;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Declared abstract and holding only one static method, so callers use createPlayer and never need
 * an instance.
 */
public abstract class PlayerFactory {

    /**
     * Must be called on the main looper's thread, or it throws IllegalStateException partway
     * through. The lifecycle of lifecycleOwner drives every component that takes the dispatcher,
     * and the returned instance already has every non-null collected component attached to it.
     */
    public static PlayerInstance createPlayer(
            Context context,
            LifecycleOwner lifecycleOwner,
            JWPlayerView jwPlayerView,
            ViewGroup viewGroup,
            ExecutorProvider executorProvider,
            PlayerConfig playerConfig,
            PlaybackComponent playbackComponent,
            AdViewHost adViewHost) {
        // Module detection is cached on the enum constant. A class lookup runs only while
        // available is false, and once a lookup succeeds the flag stays true for later calls.
        ModuleType chromecast = ModuleType.CHROMECAST;
        if (!chromecast.available) {
            chromecast.available = ModuleUtils.classExists("com.jwplayer.modules.ChromecastModuleIndicator");
        }
        // Casting needs the indicator class to be present and f_2.a(context) to return true.
        // Without the module the flag is false and the f_2 call is skipped.
        boolean castSupported;
        if (chromecast.available) {
            new f_2();
            castSupported = f_2.a(context);
        } else {
            castSupported = false;
        }
        String model = Build.MODEL;
        // Fire TV devices report models starting with "AFT"
        boolean isFireTv = model.startsWith("AFT");
        SessionManager sessionManager = null;
        MediaRouter mediaRouter;
        CastContext castContext;
        // Cast objects exist only when both tests pass. For example, model "AFTMM" with cast
        // support still leaves castContext and mediaRouter null, which later gives a null
        // castController and a null session manager for the controls.
        if (!isFireTv && castSupported) {
            castContext = CastContext.getSharedInstance(context.getApplicationContext());
            mediaRouter = MediaRouter.getInstance(context.getApplicationContext());
        } else {
            castContext = null;
            mediaRouter = null;
        }
        // A no-argument Handler binds to the calling thread's Looper. It is shared by every
        // registry and handler below, and it posts the deferred setup task at the end.
        Handler handler = new Handler();
        // Raw list of components that are attached to the finished PlayerInstance. It is also
        // handed to PlayerEventHandlers, ProviderSetup and PlayerControls, and this method appends
        // the media session publisher, the cast player, the event logger and the playback
        // component.
        ArrayList arrayList = new ArrayList<>();
        // Uses code 7, which none of the category pairs below use. It is kept out of both listener
        // sets and is passed only to ContentHolder, the cast player, ProviderSetup and
        // PlayerControls.
        EventRegistry extraRegistry = new EventRegistry(handler, 7);
        Looper mainLooper = context.getMainLooper();
        new Handler(mainLooper);
        k0_2 settingsSeed = new k0_2(17);
        // The seeded source backs settingsController, which is registered further down for
        // playlist-item and setup-error events, and CastListener also receives the source
        // directly.
        SettingsSource settingsSource = new SettingsSource(settingsSeed);
        SettingsController settingsController = new SettingsController(settingsSource);
        Context applicationContext = context.getApplicationContext();
        // Uses the application context, not the caller's context. This one sender is passed to
        // almost every provider, coordinator and controller built below, so they all issue
        // requests through the same object.
        StreamRequestSender requestSender = new StreamRequestSender(applicationContext, executorProvider);
        ContentHolder contentHolder = new ContentHolder(15, requestSender, extraRegistry);
        AdRequestProvider adRequestProvider = new AdRequestProvider(requestSender);
        AdStateProvider adStateProvider = new AdStateProvider(requestSender);
        RequestTracker requestTracker = new RequestTracker(requestSender);

        // Each category follows the same pattern: two registries with the same code, an array of
        // both for its dispatching handler, and a category handler. The first registry of each
        // pair goes into the primary listener set and the second into the secondary set.
        EventRegistry adRegistry = new EventRegistry(handler, 0);
        EventRegistry adRegistry2 = new EventRegistry(handler, 0);
        EventRegistry[] adRegistries = {adRegistry, adRegistry2};
        AdvertisingHandler advertisingHandler = new AdvertisingHandler();
        // Reads the static value into a local before the first EventHandler is constructed.
        Object sharedState = EventHandler.sharedState;
        EventHandler advertisingEventHandler = new EventHandler(new Handler(), handler, executorProvider, "AdvertisingEventHandler", AdvertisingEvent.class, advertisingHandler, adRegistries);

        EventRegistry playlistRegistry = new EventRegistry(handler, 9);
        EventRegistry playlistRegistry2 = new EventRegistry(handler, 9);
        EventRegistry[] playlistRegistries = {playlistRegistry, playlistRegistry2};
        t_2 playlistService = ServiceProvider.create();
        ReceiverTask playlistHandler = new ReceiverTask(playlistService);
        EventHandler playlistEventHandler = new EventHandler(new Handler(), handler, executorProvider, "PlaylistEventHandler", PlaybackEvent.class, playlistHandler, playlistRegistries);

        // Action-type registries also hold the primary playlist and ad registries, and both copies
        // of a pair get the same two references. Media uses code 1, action code 0 and seek code 2.
        ActionRegistry mediaRegistry = new ActionRegistry(handler, playlistRegistry, adRegistry, 1);
        ActionRegistry mediaRegistry2 = new ActionRegistry(handler, playlistRegistry, adRegistry, 1);
        ActionRegistry[] mediaRegistries = {mediaRegistry, mediaRegistry2};
        // The ad manager is passed only to the media handler, not to any other category.
        AdManager adManager = new AdManager(0);
        MediaHandler mediaHandler = new MediaHandler();
        MediaEventHandler mediaEventHandler = new MediaEventHandler(new Handler(), handler, executorProvider, mediaHandler, mediaRegistries, adManager);

        EventRegistry audioRegistry = new EventRegistry(handler, 1);
        EventRegistry audioRegistry2 = new EventRegistry(handler, 1);
        EventRegistry[] audioRegistries = {audioRegistry, audioRegistry2};
        AudioHandler audioHandler = new AudioHandler();
        EventHandler audioEventHandler = new EventHandler(new Handler(), handler, executorProvider, "AudioEventHandler", AudioEvent.class, audioHandler, audioRegistries);

        EventRegistry bufferRegistry = new EventRegistry(handler, 2);
        EventRegistry bufferRegistry2 = new EventRegistry(handler, 2);
        EventRegistry[] bufferRegistries = {bufferRegistry, bufferRegistry2};
        BufferHandler bufferHandler = new BufferHandler();
        EventHandler bufferEventHandler = new EventHandler(new Handler(), handler, executorProvider, "BufferEventHandler", BufferEvent.class, bufferHandler, bufferRegistries);

        EventRegistry captionsRegistry = new EventRegistry(handler, 3);
        EventRegistry captionsRegistry2 = new EventRegistry(handler, 3);
        EventRegistry[] captionsRegistries = {captionsRegistry, captionsRegistry2};
        ComplianceConfig captionsHandler = new ComplianceConfig();
        EventHandler captionsEventHandler = new EventHandler(new Handler(), handler, executorProvider, "CaptionsEventHandler", CaptionsEvent.class, captionsHandler, captionsRegistries);

        EventRegistry controlsRegistry = new EventRegistry(handler, 5);
        EventRegistry controlsRegistry2 = new EventRegistry(handler, 5);
        EventRegistry[] controlsRegistries = {controlsRegistry, controlsRegistry2};
        ControlsHandler controlsHandler = new ControlsHandler();
        EventHandler controlsEventHandler = new EventHandler(new Handler(), handler, executorProvider, "ControlsEventHandler", ControlsEvent.class, controlsHandler, controlsRegistries);

        ActionRegistry actionRegistry = new ActionRegistry(handler, playlistRegistry, adRegistry, 0);
        ActionRegistry actionRegistry2 = new ActionRegistry(handler, playlistRegistry, adRegistry, 0);
        ActionRegistry[] actionRegistries = {actionRegistry, actionRegistry2};
        ActionHandler actionHandler = new ActionHandler();
        ActionEventHandler actionEventHandler = new ActionEventHandler(new Handler(), handler, executorProvider, actionHandler, actionRegistries);

        // Across the plain EventRegistry pairs the codes 0 to 13 each appear once: ad 0, audio 1,
        // buffer 2, captions 3, cast 4, controls 5, general 6, extra 7, pip 8, playlist 9, time
        // 10, playlist item 11, resize 12, volume 13.
        EventRegistry timeRegistry = new EventRegistry(handler, 10);
        EventRegistry timeRegistry2 = new EventRegistry(handler, 10);
        EventRegistry[] timeRegistries = {timeRegistry, timeRegistry2};
        TimeHandler timeHandler = new TimeHandler();
        TimeEventHandler timeEventHandler = new TimeEventHandler(new Handler(), handler, executorProvider, timeHandler, timeRegistries);

        EventRegistry playlistItemRegistry = new EventRegistry(handler, 11);
        EventRegistry playlistItemRegistry2 = new EventRegistry(handler, 11);
        EventRegistry[] playlistItemRegistries = {playlistItemRegistry, playlistItemRegistry2};
        t_2 playlistItemService = ServiceProvider.create();
        CoroutineLogTags playlistItemHandler = new CoroutineLogTags(playlistItemService);
        PlaylistItemEventHandler playlistItemEventHandler = new PlaylistItemEventHandler(new Handler(), handler, executorProvider, playlistItemHandler, playlistItemRegistries);

        EventRegistry pipRegistry = new EventRegistry(handler, 8);
        EventRegistry pipRegistry2 = new EventRegistry(handler, 8);
        EventRegistry[] pipRegistries = {pipRegistry, pipRegistry2};
        PipHandler pipHandler = new PipHandler();
        // The event class given here is AdUnitSwitchMap rather than a Pip-named type. The resize
        // handler below is given ListenerEntry in the same way.
        EventHandler pipEventHandler = new EventHandler(new Handler(), handler, executorProvider, "PipEventHandler", AdUnitSwitchMap.class, pipHandler, pipRegistries);

        ActionRegistry seekRegistry = new ActionRegistry(handler, playlistRegistry, adRegistry, 2);
        ActionRegistry seekRegistry2 = new ActionRegistry(handler, playlistRegistry, adRegistry, 2);
        ActionRegistry[] seekRegistries = {seekRegistry, seekRegistry2};
        SeekHandler seekHandler = new SeekHandler();
        EventHandler seekEventHandler = new EventHandler(new Handler(), handler, executorProvider, "SeekEventHandler", SeekEvent.class, seekHandler, seekRegistries);

        // Viewability uses its own registry type, which takes only the Handler and no code.
        ViewabilityRegistry viewabilityRegistry = new ViewabilityRegistry(handler);
        ViewabilityRegistry viewabilityRegistry2 = new ViewabilityRegistry(handler);
        ViewabilityRegistry[] viewabilityRegistries = {viewabilityRegistry, viewabilityRegistry2};
        ViewabilityHandler viewabilityHandler = new ViewabilityHandler();
        EventHandler viewabilityEventHandler = new EventHandler(new Handler(), handler, executorProvider, "ViewabilityEventHandler", ViewabilityEvent.class, viewabilityHandler, viewabilityRegistries);

        EventRegistry volumeRegistry = new EventRegistry(handler, 13);
        EventRegistry volumeRegistry2 = new EventRegistry(handler, 13);
        EventRegistry[] volumeRegistries = {volumeRegistry, volumeRegistry2};
        VolumeHandler volumeHandler = new VolumeHandler();
        EventHandler volumeEventHandler = new EventHandler(new Handler(), handler, executorProvider, "VolumeEventHandler", VolumeEvent.class, volumeHandler, volumeRegistries);

        EventRegistry generalRegistry = new EventRegistry(handler, 6);
        EventRegistry generalRegistry2 = new EventRegistry(handler, 6);
        EventRegistry[] generalRegistries = {generalRegistry, generalRegistry2};
        GeneralHandler generalHandler = new GeneralHandler();
        EventHandler generalEventHandler = new EventHandler(new Handler(), handler, executorProvider, "GeneralEventHandler", GeneralEvent.class, generalHandler, generalRegistries);

        EventRegistry resizeRegistry = new EventRegistry(handler, 12);
        EventRegistry resizeRegistry2 = new EventRegistry(handler, 12);
        EventRegistry[] resizeRegistries = {resizeRegistry, resizeRegistry2};
        ResizeHandler resizeHandler = new ResizeHandler();
        EventHandler resizeEventHandler = new EventHandler(new Handler(), handler, executorProvider, "ResizeEventHandler", ListenerEntry.class, resizeHandler, resizeRegistries);

        EventRegistry castRegistry = new EventRegistry(handler, 4);
        EventRegistry castRegistry2 = new EventRegistry(handler, 4);
        EventRegistry[] castRegistries = {castRegistry, castRegistry2};
        CastHandler castHandler = new CastHandler();
        EventHandler castEventHandler = new EventHandler(new Handler(), handler, executorProvider, "CastEventHandler", CastEvent.class, castHandler, castRegistries);

        // Gathers the seventeen category handlers with the attach list. The media handler is later
        // read back from this object and cast to MediaEventHandler.
        PlayerEventHandlers playerEventHandlers = new PlayerEventHandlers(advertisingEventHandler, playlistEventHandler, mediaEventHandler, audioEventHandler, bufferEventHandler, captionsEventHandler, controlsEventHandler, actionEventHandler, timeEventHandler, playlistItemEventHandler, pipEventHandler, seekEventHandler, viewabilityEventHandler, volumeEventHandler, generalEventHandler,
                resizeEventHandler, castEventHandler, arrayList);
        // Both listener sets take the seventeen registries in the same category order, so the
        // primary and secondary sets line up entry by entry. Only the primary set reaches
        // PlayerControls.
        PurchaseStorage primaryListeners = new PurchaseStorage(adRegistry, playlistRegistry, mediaRegistry, audioRegistry, bufferRegistry, captionsRegistry, controlsRegistry, actionRegistry, timeRegistry, playlistItemRegistry, pipRegistry, seekRegistry, viewabilityRegistry, volumeRegistry, generalRegistry, resizeRegistry, castRegistry);
        PurchaseStorage secondaryListeners = new PurchaseStorage(adRegistry2, playlistRegistry2, mediaRegistry2, audioRegistry2, bufferRegistry2, captionsRegistry2, controlsRegistry2, actionRegistry2, timeRegistry2, playlistItemRegistry2, pipRegistry2, seekRegistry2, viewabilityRegistry2, volumeRegistry2, generalRegistry2, resizeRegistry2,
                castRegistry2);
        // Receives the handler group and both listener sets, then is passed on to
        // PlayerComponentFactory and ProviderSetup.
        android.support.v4.media.session.q_2 eventBus = new android.support.v4.media.session.q_2(playerEventHandlers, 2, primaryListeners, secondaryListeners);
        AdRequestSleepRegistry adRequestSleepRegistry = new AdRequestSleepRegistry(15);
        MediaSessionPublisher mediaSessionPublisher = new MediaSessionPublisher();
        arrayList.add(mediaSessionPublisher);
        ExoPlayerSettingImpl exoPlayerSettings = new ExoPlayerSettingImpl();
        SchedulerProvider schedulerProvider = new SchedulerProvider(3);
        ControlsContainerView controlsContainerView = jwPlayerView.getControlsContainer();
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        // Wraps the owner's Lifecycle. Components created below register with this dispatcher
        // rather than with the Lifecycle directly.
        LifecycleEventDispatcher lifecycleEventDispatcher = new LifecycleEventDispatcher(lifecycle);
        PreferenceCollectorManager collectorManager = new PreferenceCollectorManager();
        // The collector manager is told about creation and destruction only, not about the states
        // in between.
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_CREATE, collectorManager);
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_DESTROY, collectorManager);
        CallbackAdapter callbackAdapter = new CallbackAdapter(adRequestProvider, 21);
        MediaEventHandler sourceMediaEventHandler = (MediaEventHandler) playerEventHandlers.mediaEventHandler;
        PlayerSourceFactory playerSourceFactory = new PlayerSourceFactory(context, mediaRegistry, playlistRegistry, sourceMediaEventHandler, callbackAdapter);
        com.longtailvideo.jwplayer.f.b_2 castHelper = new com.longtailvideo.jwplayer.f.b_2();
        // Everything above has been constructed by the time this check runs, but
        // settingsController has not yet been registered on any registry.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be called from the main thread!");
        }
        // Registered only on the primary playlist and general registries, so the settings
        // controller sees playlist-item and setup-error events that arrive through the primary
        // set.
        playlistRegistry.register(PlaybackEvent.PLAYLIST_ITEM, settingsController);
        generalRegistry.register(GeneralEvent.SETUP_ERROR, settingsController);
        // Takes thirteen primary registries (media, ad, audio, buffer, captions, playlist, time,
        // seek, volume, controls, resize, general and cast) plus the config. It is shared by the
        // controller, the ad classes, the view tracker, the cast listener and IMA.
        Publisher publisher = new Publisher(mediaRegistry, adRegistry, audioRegistry, bufferRegistry, captionsRegistry, playlistRegistry, timeRegistry, seekRegistry, volumeRegistry, controlsRegistry, resizeRegistry, generalRegistry, castRegistry, playerConfig);
        MultiModeCallback multiModeCallback = new MultiModeCallback(handler);
        AdListenerAdapter adListenerAdapter = new AdListenerAdapter(context);
        PluginSettings pluginSettings = new PluginSettings(context, 0);
        AdRequestProvider coordinatorRequestProvider = new AdRequestProvider(requestSender);
        // Owns a dedicated AdRequestProvider. The same provider is read back through
        // getRequestProvider for the RequestScheduler further down.
        AdRequestCoordinator adRequestCoordinator = new AdRequestCoordinator(13, requestSender, coordinatorRequestProvider);
        com.jwplayer.api.b.a.h_2 apiHelper = new com.jwplayer.api.b.a.h_2();
        com.longtailvideo.jwplayer.f.c.a_2 requestHelper = new com.longtailvideo.jwplayer.f.c.a_2(requestSender, apiHelper);
        com.longtailvideo.jwplayer.f.c.d_2 castMessageHelper = new com.longtailvideo.jwplayer.f.c.d_2();
        // Wraps the coordinator so ProviderSetup can reach it through this callback.
        ConnectionCallback connectionCallback = new ConnectionCallback(adRequestCoordinator);
        new VolumeControlListener(context, mediaRegistry, adRegistry);
        AdStateProvider imaAdStateProvider = new AdStateProvider(requestSender);
        AdCacheProvider adCacheProvider = new AdCacheProvider(requestSender);
        boolean isFireTvDevice = model.startsWith("AFT");
        if (!chromecast.available) {
            chromecast.available = ModuleUtils.classExists("com.jwplayer.modules.ChromecastModuleIndicator");
        }
        boolean castModuleSupported;
        if (chromecast.available) {
            new f_2();
            castModuleSupported = f_2.a(context);
        } else {
            castModuleSupported = false;
        }
        // A null controller means no casting, and it is passed as null to AdPlaybackController,
        // PlayerController, AdProviderBridge and PlayerControls.
        com.jwplayer.a.g_2 castController;
        if (!isFireTvDevice && castModuleSupported) {
            com.jwplayer.a.a_2 castRequestHelper = new com.jwplayer.a.a_2(requestSender);
            com.jwplayer.a.h_2 castSessionHandler = new com.jwplayer.a.h_2(castContext, mediaRouter, castRequestHelper, handler, lifecycleEventDispatcher, generalRegistry,
                    castMessageHelper, executorProvider);
            t_2 castService = ServiceProvider.create();
            com.jwplayer.api.b.a.h_2 castApiHelper = new com.jwplayer.api.b.a.h_2();
            com.jwplayer.a.d_2 castDataHelper = new com.jwplayer.a.d_2(castApiHelper);
            // Takes both seek registries plus the primary ad, media and extra registries. It joins
            // the attach list so it receives the PlayerInstance at the end.
            com.jwplayer.a.i_2 castPlayer = new com.jwplayer.a.i_2(castContext, castRequestHelper, handler, castService, castDataHelper, seekRegistry, seekRegistry2, adRegistry, extraRegistry,
                    mediaRegistry, requestHelper, executorProvider, castHelper);
            arrayList.add(castPlayer);
            castController = new com.jwplayer.a.g_2(castPlayer, castSessionHandler);
        } else {
            castController = null;
        }
        ConfigBundle configBundle = ConfigProvider.create();
        // Built from the group bus and settings. Its stateTracker and playerDataSource fields are
        // read later and cast to PlayerStateTracker and PlayerDataSource.
        PlayerBridge playerBridge = PlayerComponentFactory.createComponents(executorProvider, context, handler, eventBus, settingsController, (MediaEventHandler) playerEventHandlers.mediaEventHandler, requestSender);
        GeneralEventWatcher generalEventWatcher = new GeneralEventWatcher(generalRegistry);
        // Creates the provider list first and wraps it in a PlaybackProviderManager. It then runs
        // configureProviders with the same arguments except the executor, so configuration happens
        // after the manager exists.
        ArrayList providers = ProviderSetup.createProviders(lifecycleEventDispatcher, executorProvider, handler, context, jwPlayerView, exoPlayerSettings, eventBus, publisher, mediaSessionPublisher, settingsController, adRequestSleepRegistry, isFireTvDevice,
                arrayList, connectionCallback, generalEventWatcher, extraRegistry, requestHelper, adViewHost);
        PlaybackProviderManager providerManager = new PlaybackProviderManager(providers, handler, executorProvider);
        ProviderSetup.configureProviders(lifecycleEventDispatcher, handler, context, jwPlayerView, exoPlayerSettings, eventBus, publisher, mediaSessionPublisher, settingsController, adRequestSleepRegistry, isFireTvDevice, arrayList, connectionCallback, generalEventWatcher, extraRegistry,
                requestHelper, adViewHost);
        // Concatenation gives "4.19.0+6", which is passed to PlayerAnalytics as its version text.
        String version = "4.19.0+" + String.valueOf(Integer.valueOf(6));
        Context appContext = context.getApplicationContext();
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(context, lifecycleEventDispatcher);
        // Analytics gets a separate scheduler built with 1 as well as the shared schedulerProvider
        // built with 3, which DaiRequest also uses.
        SchedulerProvider analyticsScheduler = new SchedulerProvider(1);
        new PlayerAnalytics(jwPlayerView, version, appContext, adRegistry, volumeRegistry, resizeRegistry, generalRegistry, deviceInfoProvider, lifecycleEventDispatcher, analyticsScheduler, schedulerProvider);
        // Loaded once from the context and shared by PlayerController and MultiHandler.
        PlayerSettings playerSettings = PlayerSettingsLoader.load(context);
        AdPlaybackController adPlaybackController = new AdPlaybackController(requestSender, publisher, castController, playerSourceFactory);
        PlayerStateTracker stateTracker = (PlayerStateTracker) playerBridge.stateTracker;
        // Receives both resize registries, but only the primary copy of the other registries. Its
        // stateCoordinator field is filled in after PlayerControls exists.
        PlayerController playerController = new PlayerController(context, lifecycleEventDispatcher, handler, executorProvider, jwPlayerView, playerConfig, mediaRegistry, playlistRegistry, generalRegistry, castRegistry, resizeRegistry, resizeRegistry2,
                publisher, multiModeCallback, playerSettings, adCacheProvider, settingsController, adListenerAdapter, pluginSettings, requestSender, adRequestCoordinator, configBundle, stateTracker, controlsContainerView, playerSourceFactory, castController, providerManager, adPlaybackController);
        ViewTracker viewTracker = new ViewTracker(context, jwPlayerView, handler, publisher);
        CastListener castListener = new CastListener(context, lifecycleEventDispatcher, jwPlayerView, handler, publisher, exoPlayerSettings, adRegistry, controlsRegistry, resizeRegistry, viewTracker, settingsSource, adViewHost);
        // IMA detection uses the same cached-flag scheme as Chromecast. Without the IMA indicator
        // class, neither the IMA controller nor the DAI request is created.
        ModuleType ima = ModuleType.IMA;
        if (!ima.available) {
            ima.available = ModuleUtils.classExists("com.jwplayer.modules.ImaModuleIndicator");
        }
        if (ima.available) {
            // Adapts the provider manager for the IMA controller.
            CallbackAdapter providerCallbackAdapter = new CallbackAdapter(providerManager, 2);
            AdTagResolver adTagResolver = new AdTagResolver();
            AdScheduleParser adScheduleParser = new AdScheduleParser();
            int sdkInt = Build.VERSION.SDK_INT;
            // The container receives the ad view group and the running SDK level from
            // Build.VERSION.SDK_INT.
            AdContainer adContainer = new AdContainer(viewGroup, sdkInt);
            ImaSdkFactory imaSdkFactory = ImaSdkFactory.getInstance();
            new ImaAdsController(context, lifecycleEventDispatcher, executorProvider, handler, requestSender, viewGroup, providerCallbackAdapter, adContainer, castListener, playerController, publisher, viewabilityRegistry, adRegistry, adTagResolver, adScheduleParser,
                    imaSdkFactory, generalEventWatcher, imaAdStateProvider);
            ImaDaiSettingsParser daiSettingsParser = new ImaDaiSettingsParser();
            // DAI shares playerController, adPlaybackController and the IMA ad state provider with
            // the IMA controller above.
            new DaiRequest(viewGroup, executorProvider, handler, context, lifecycleEventDispatcher, playerController, adPlaybackController, requestSender, mediaRegistry, playlistRegistry, seekRegistry, schedulerProvider, providerManager, daiSettingsParser, generalRegistry,
                    imaAdStateProvider);
        }
        // Built whether or not IMA is present, using the controller, the ad playback controller
        // and the primary ad and general registries.
        new ModuleBootstrap(executorProvider, playerController, adPlaybackController, adRegistry, generalRegistry);
        ContextFactory contextFactory = new ContextFactory(5);
        AnalyticsSerializer analyticsSerializer = new AnalyticsSerializer();
        PlayerDataSource playerDataSource = (PlayerDataSource) playerBridge.playerDataSource;
        // Takes the bridge's data source together with the same PlayerSettings object the
        // controller received.
        MultiHandler multiHandler = new MultiHandler(context, executorProvider, playerDataSource, playerSettings, contextFactory, analyticsSerializer);
        PluginSettings controlsPluginSettings = new PluginSettings(context, 0);
        AdRequestProvider controlsRequestProvider = new AdRequestProvider(requestSender);
        AdPublisherBridge adPublisherBridge = new AdPublisherBridge(requestSender, publisher);
        AdProviderBridge adProviderBridge = new AdProviderBridge(providerManager, castController);
        t_2 schedulerService = ServiceProvider.create();
        // Takes the coordinator's own provider rather than a new one, so scheduled requests go
        // through the provider the coordinator owns.
        AdRequestProvider coordinatedRequestProvider = adRequestCoordinator.getRequestProvider();
        new RequestScheduler(handler, executorProvider, coordinatedRequestProvider, schedulerService);
        AdStateProvider viewabilityAdStateProvider = new AdStateProvider(requestSender);
        ViewabilityMonitor viewabilityMonitor = new ViewabilityMonitor(lifecycleEventDispatcher, jwPlayerView, viewabilityAdStateProvider, generalRegistry, adRegistry);
        // Listens on the primary seek, media and playlist registries and joins the attach list.
        EventLogger eventLogger = new EventLogger(seekRegistry, mediaRegistry, playlistRegistry, providerManager);
        arrayList.add(eventLogger);
        // "accessibility" is the value of Context.ACCESSIBILITY_SERVICE, and the returned manager
        // is cast to AccessibilityManager.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        AccessibilityListener accessibilityListener = new AccessibilityListener(lifecycleEventDispatcher, handler, mediaRegistry, playlistRegistry, adRegistry, castRegistry, accessibilityManager);
        // The monitor's copy-on-write set now holds both viewability registries. It can be
        // iterated while listeners are added, and adding a registry already in the set has no
        // effect.
        CopyOnWriteArraySet viewableListeners = viewabilityMonitor.viewableListeners;
        viewableListeners.add(viewabilityRegistry);
        viewableListeners.add(viewabilityRegistry2);
        PlaybackStateListener playbackStateListener = new PlaybackStateListener(generalRegistry, mediaRegistry, playlistRegistry, adRegistry);
        ScreenStateHolder screenStateHolder = new ScreenStateHolder(context, playlistRegistry);
        CollectorHolder collectorHolder = PreferenceCollectorManager.forContext(context);
        VttParser vttParser = new VttParser(1);
        AdCallbackHolder adCallbackHolder = new AdCallbackHolder();
        ResourceResolver resourceResolver = new ResourceResolver(context, false);
        // Captions read preferences through the collector holder from
        // PreferenceCollectorManager.forContext and parse tracks with VttParser. They listen on
        // the primary playlist, seek and general registries.
        CaptionsController captionsController = new CaptionsController(collectorHolder, playlistRegistry, seekRegistry, generalRegistry, vttParser, adCallbackHolder, resourceResolver);
        AdStateProvider controlsAdStateProvider = new AdStateProvider(requestSender);
        AdLifecycleManager adLifecycleManager = new AdLifecycleManager(context, adPlaybackController, controlsAdStateProvider, adRegistry, playlistRegistry, generalRegistry, publisher, playerController);
        // With no cast context the local sessionManager, which is null, is used, so PlayerControls
        // can receive a null session manager along with a null media router.
        SessionManager castSessionManager = castContext != null ? castContext.getSessionManager() : sessionManager;
        // Receives the primary listener set, the attach list, the possibly null cast objects, and
        // separate AdStateProvider instances for controls and ad lifecycle.
        PlayerControls playerControls = new PlayerControls(controlsPluginSettings, playbackStateListener, primaryListeners, playerController, adPlaybackController, handler, accessibilityListener, arrayList, screenStateHolder, mediaRouter, castSessionManager, extraRegistry, captionsController, contentHolder,
                controlsRequestProvider, adPublisherBridge, adStateProvider, adProviderBridge, playerSourceFactory, controlsAdStateProvider, adLifecycleManager, castHelper);
        // Connects the container view from jwPlayerView to the controls under the owner's
        // lifecycle.
        ControlsBinder controlsBinder = new ControlsBinder(controlsContainerView, handler, playerControls, lifecycleOwner);
        new Rational(42, 100);
        new Rational(23, 10);
        MediaEventHandler coordinatorMediaEventHandler = (MediaEventHandler) playerEventHandlers.mediaEventHandler;
        PlayerStateCoordinator stateCoordinator;
        // PlayerController was built before PlayerControls, and the coordinator needs the
        // controls. It is therefore written into the controller's field here instead of being
        // passed to the constructor.
        playerController.stateCoordinator = stateCoordinator = new PlayerStateCoordinator(adPlaybackController, playerControls, publisher, coordinatorMediaEventHandler, mediaRegistry2, adRegistry, requestTracker, jwPlayerView, lifecycleEventDispatcher);
        MediaSessionController mediaSessionController = new MediaSessionController(providerManager);
        MediaEventHandler playerMediaEventHandler = (MediaEventHandler) playerEventHandlers.mediaEventHandler;
        // The instance gets the secondary registry of every category, while the viewability
        // registry it receives first is the primary one.
        PlayerInstance playerInstance = new PlayerInstance(lifecycleEventDispatcher, handler, executorProvider, playerController, multiHandler, publisher, multiModeCallback, eventLogger, adRequestSleepRegistry, mediaSessionPublisher, settingsController, viewabilityMonitor, playerMediaEventHandler, viewabilityRegistry, mediaRegistry2,
                adRegistry2, audioRegistry2, bufferRegistry2, captionsRegistry2, controlsRegistry2, actionRegistry2, playlistRegistry2, timeRegistry2, playlistItemRegistry2, pipRegistry2, seekRegistry2, viewabilityRegistry2, volumeRegistry2, generalRegistry2, resizeRegistry2, castRegistry2, playerControls, controlsBinder,
                stateCoordinator, mediaSessionController, contentHolder, adPlaybackController);
        // Appended after the instance exists, so it comes after every entry added earlier in this
        // method and is attached after them.
        arrayList.add(playbackComponent);
        // On the main thread, layout and attachment run at once using the shared Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ViewGroup.LayoutParams layoutParams = jwPlayerView.getLayoutParams();
            LayoutTarget layoutTarget = (LayoutTarget) multiModeCallback.layoutTarget;
            // An existing layout target takes the player view's current layout params.
            if (layoutTarget != null) {
                layoutTarget.applyLayoutParams(layoutParams);
            }
            // A target is created only when none exists and the context is an Activity. Any other
            // context leaves layoutTarget null.
            if ((LayoutTarget) multiModeCallback.layoutTarget == null && context instanceof Activity) {
                Activity activity = (Activity) context;
                // The factory built with 3 is wrapped by a second factory, which creates the
                // target from the activity, the Handler, the lifecycle, the view and the layout
                // context.
                LayoutTargetFactory baseFactory = new LayoutTargetFactory(3);
                LayoutTargetFactory layoutTargetFactory = new LayoutTargetFactory(baseFactory);
                Context viewContext = jwPlayerView.getContext();
                LayoutContext layoutContext = new LayoutContext(activity, viewContext);
                multiModeCallback.layoutTarget = layoutTargetFactory.create(activity, handler, lifecycleOwner.getLifecycle(), jwPlayerView, layoutContext);
            }
            // The raw list is cast for iteration. Null entries are skipped, and each remaining
            // entry gets the same PlayerInstance.
            for (PlayerAttachable playerAttachable : (ArrayList<PlayerAttachable>) arrayList) {
                if (playerAttachable != null) {
                    playerAttachable.attachPlayer(playerInstance);
                }
            }
        } else {
            // Finish the setup on the main thread
            handler.post(new PlayerSetupTask(multiModeCallback, jwPlayerView, context, handler, lifecycleOwner, arrayList, playerInstance, 0));
        }
        // Returns the instance after attachment has run, or after the setup task has been posted.
        return playerInstance;
    }
}
