/*
 * Adapts the Platform component to the Provider interface so that each binding can fetch one
 * platform dependency on demand. get() switches on kind. Most cases call a Platform accessor or a
 * provider held by PlatformImpl, then pass the value through ResultUtils.checkNotNull before
 * returning it. The context cases and the appInfo case return their value without that call.
 * Several kinds give the same dependency; for example, 0, 11 and 28 all yield SharedPreferences.
 * Any kind outside 0 to 28 falls to the default and yields ProcessInfo.
 */
package auth;

import consent.ConsentManager;

import connectivity.ConnectivityObserver;

import performance.PerformanceTracker;

import inject.Provider;

import clock.DeviceClock;

import json.JsonParser;

import session.SessionTracker;

import android.content.SharedPreferences;

import app.installed.AdConfig2;

import app.settings.RtbClient;

import lifecycle.provider.ApplicationState;

import util.ResultUtils;

import async.CoroutineDispatcher;
import async.CoroutineScope;

import platform.Platform;
import platform.PlatformImpl;

import process.ProcessInfo;

import storage.KeyValueStore;
import storage.SettingsStore;

/**
 * One Provider class serves many bindings. kind is fixed at construction and picks which
 * Platform dependency get() returns on every call.
 */
public final class DependencyProvider implements Provider {
    /**
     * Fixed at construction. Values outside 0 to 28, negatives included, reach the ProcessInfo
     * default rather than failing.
     */
    public final int kind;
    /**
     * Cases that read context, or the sharedPreferences, settingsStore, deviceClock, rtbClient or
     * consentManager providers, cast this to PlatformImpl. Those kinds throw ClassCastException
     * when built with any other Platform implementation.
     */
    public final Platform component;

    /**
     * Note the argument order: platform comes first and kind second. Both are stored as given.
     */
    public DependencyProvider(Platform platform, int kind) {
        this.kind = kind;
        this.component = platform;
    }

    /**
     * Nothing is cached here; every call asks the component again. Whether the caller gets a
     * shared or a new instance depends on the accessor or provider behind each case.
     */
    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // Reads through PlatformImpl's provider field rather than a Platform method, hence
                // the cast.
                SharedPreferences sharedPreferences = (SharedPreferences) ((PlatformImpl) this.component).sharedPreferencesProvider.get();
                ResultUtils.checkNotNull(sharedPreferences);
                return sharedPreferences;
            case 1:
                AdConfig2 adConfig2 = this.component.adConfig();
                ResultUtils.checkNotNull(adConfig2);
                return adConfig2;
            case 2:
                ConnectivityObserver connectivityObserver = this.component.connectivityObserver();
                ResultUtils.checkNotNull(connectivityObserver);
                return connectivityObserver;
            case 3:
                // The context field is returned as is, with no checkNotNull call; cases 16, 22 and
                // 25 do the same.
                return ((PlatformImpl) this.component).context;
            case 4:
                CoroutineScope scope = this.component.scope();
                ResultUtils.checkNotNull(scope);
                return scope;
            case 5:
                SettingsStore settingsStore = (SettingsStore) ((PlatformImpl) this.component).settingsStoreProvider.get();
                ResultUtils.checkNotNull(settingsStore);
                return settingsStore;
            case 6:
                KeyValueStore keyValueStore = this.component.keyValueStore();
                ResultUtils.checkNotNull(keyValueStore);
                return keyValueStore;
            case 7:
                // appInfo is the one Platform accessor whose result is returned without the
                // checkNotNull call.
                return this.component.appInfo();
            case 8:
                CoroutineDispatcher dispatcher = this.component.dispatcher();
                ResultUtils.checkNotNull(dispatcher);
                return dispatcher;
            case 9:
                PerformanceTracker performanceTracker = this.component.performanceTracker();
                ResultUtils.checkNotNull(performanceTracker);
                return performanceTracker;
            case 10:
                SessionTracker sessionTracker = this.component.sessionTracker();
                ResultUtils.checkNotNull(sessionTracker);
                return sessionTracker;
            case 11:
                // Same source as case 0, so both kinds give identical results.
                SharedPreferences sharedPreferences2 = (SharedPreferences) ((PlatformImpl) this.component).sharedPreferencesProvider.get();
                ResultUtils.checkNotNull(sharedPreferences2);
                return sharedPreferences2;
            case 12:
                KeyValueStore keyValueStore2 = this.component.keyValueStore();
                ResultUtils.checkNotNull(keyValueStore2);
                return keyValueStore2;
            case 13:
                ApplicationState applicationState = this.component.applicationState();
                ResultUtils.checkNotNull(applicationState);
                return applicationState;
            case 14:
                AdConfig2 adConfig22 = this.component.adConfig();
                ResultUtils.checkNotNull(adConfig22);
                return adConfig22;
            case 15:
                ConnectivityObserver connectivityObserver2 = this.component.connectivityObserver();
                ResultUtils.checkNotNull(connectivityObserver2);
                return connectivityObserver2;
            case 16:
                return ((PlatformImpl) this.component).context;
            case 17:
                CoroutineScope scope2 = this.component.scope();
                ResultUtils.checkNotNull(scope2);
                return scope2;
            case 18:
                // DeviceClock comes only through PlatformImpl's provider, so this kind also
                // depends on the cast.
                DeviceClock deviceClock = (DeviceClock) ((PlatformImpl) this.component).deviceClockProvider.get();
                ResultUtils.checkNotNull(deviceClock);
                return deviceClock;
            case 19:
                JsonParser jsonParser = this.component.jsonParser();
                ResultUtils.checkNotNull(jsonParser);
                return jsonParser;
            case 20:
                ProcessInfo processInfo = this.component.processInfo();
                ResultUtils.checkNotNull(processInfo);
                return processInfo;
            case 21:
                // RtbClient is likewise taken from a PlatformImpl provider field.
                RtbClient rtbClient = (RtbClient) ((PlatformImpl) this.component).rtbClientProvider.get();
                ResultUtils.checkNotNull(rtbClient);
                return rtbClient;
            case 22:
                return ((PlatformImpl) this.component).context;
            case 23:
                JsonParser jsonParser2 = this.component.jsonParser();
                ResultUtils.checkNotNull(jsonParser2);
                return jsonParser2;
            case 24:
                ProcessInfo processInfo2 = this.component.processInfo();
                ResultUtils.checkNotNull(processInfo2);
                return processInfo2;
            case 25:
                return ((PlatformImpl) this.component).context;
            case 26:
                // ConsentManager also needs the PlatformImpl cast.
                ConsentManager consentManager = (ConsentManager) ((PlatformImpl) this.component).consentManagerProvider.get();
                ResultUtils.checkNotNull(consentManager);
                return consentManager;
            case 27:
                PerformanceTracker performanceTracker2 = this.component.performanceTracker();
                ResultUtils.checkNotNull(performanceTracker2);
                return performanceTracker2;
            case 28:
                SharedPreferences sharedPreferences3 = (SharedPreferences) ((PlatformImpl) this.component).sharedPreferencesProvider.get();
                ResultUtils.checkNotNull(sharedPreferences3);
                return sharedPreferences3;
            // Covers kind 29 and above plus any negative value, returning ProcessInfo just like
            // cases 20 and 24.
            default:
                ProcessInfo processInfo3 = this.component.processInfo();
                ResultUtils.checkNotNull(processInfo3);
                return processInfo3;
        }
    }
}
