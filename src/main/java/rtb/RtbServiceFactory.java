package rtb;

import events.EventsRepository;

import media.MediaRepository;

import connectivity.ConnectivityObserver;

import json.JsonParser;

import lazy.Lazy;

import inject.DoubleCheck;
import inject.Factory;
import inject.Provider;
import inject.ScopedProvider;

import lanvitec.rtb.ZalnoNorComposer;

import requests.RtbRequestComposerProvider;

import app.installed.AdConfig2;

import async.CoroutineDispatcher;

import preferences.PreferencesKey;

/**
 * Field names do not match what they provide; the casts in get() give the real types:
 * settingsProvider gives the dispatcher, cacheProvider the AdConfig2, loaderProvider the
 * JsonParser, and adapterProvider the ConnectivityObserver.
 */
public final class RtbServiceFactory implements Factory {
    public final Provider adapterProvider;
    public final ScopedProvider cacheProvider;
    public final RtbRequestComposerProvider configProvider;
    public final Provider eventsProvider;
    public final Provider loaderProvider;
    public final Provider mediaProvider;
    public final PreferencesKey preferencesKey;
    public final Provider settingsProvider;

    public RtbServiceFactory(Provider eventsProvider, Provider settingsProvider, ScopedProvider cacheProvider, RtbRequestComposerProvider configProvider, PreferencesKey preferencesKey, Provider loaderProvider, Provider mediaProvider, Provider adapterProvider) {
        this.eventsProvider = eventsProvider;
        this.settingsProvider = settingsProvider;
        this.cacheProvider = cacheProvider;
        this.configProvider = configProvider;
        this.preferencesKey = preferencesKey;
        this.loaderProvider = loaderProvider;
        this.mediaProvider = mediaProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public Object get() {
        // Every get() builds a new RtbServiceImpl from whatever the providers return now.
        EventsRepository obj = (EventsRepository) this.eventsProvider.get();
        CoroutineDispatcher obj2 = (CoroutineDispatcher) this.settingsProvider.get();
        AdConfig2 obj3 = (AdConfig2) this.cacheProvider.get();
        ZalnoNorComposer obj4 = (ZalnoNorComposer) this.configProvider.get();
        // The preferences are passed as a Lazy, so they are not fetched while the service is
        // built.
        Lazy preferencesLazy = DoubleCheck.lazy(this.preferencesKey);
        JsonParser obj5 = (JsonParser) this.loaderProvider.get();
        MediaRepository obj6 = (MediaRepository) this.mediaProvider.get();
        ConnectivityObserver obj7 = (ConnectivityObserver) this.adapterProvider.get();
        return new RtbServiceImpl(obj, obj2, obj3, obj4, preferencesLazy, obj5, obj6, obj7);
    }
}
