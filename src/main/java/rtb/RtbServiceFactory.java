/*
 * Builds a new RtbServiceImpl from eight dependencies on each call to get(). Seven of them are
 * fetched from their providers right away. The preferences key is instead wrapped in a Lazy
 * through DoubleCheck.lazy rather than fetched. The constructor parameter order, the order get()
 * reads them in, and RtbServiceImpl's argument order all differ, so any change must keep all three
 * aligned by name.
 */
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

public final class RtbServiceFactory implements Factory {
    public final Provider connectivityProvider;
    /**
     * Typed as ScopedProvider rather than the plain Provider used for the other dependencies.
     */
    public final ScopedProvider adConfigProvider;
    /**
     * Held as an RtbRequestComposerProvider, but its result is cast to ZalnoNorComposer in get().
     */
    public final RtbRequestComposerProvider composerProvider;
    public final Provider eventsProvider;
    public final Provider jsonParserProvider;
    public final Provider mediaProvider;
    /**
     * Never read directly; get() passes it to DoubleCheck.lazy.
     */
    public final PreferencesKey preferencesKey;
    public final Provider dispatcherProvider;

    /**
     * Parameter order here is not the order RtbServiceImpl expects. For example, adConfigProvider
     * is third here, and adConfig is also third in the service call, but the events and dispatcher
     * providers lead both lists only by coincidence of placement.
     */
    public RtbServiceFactory(Provider eventsProvider, Provider dispatcherProvider, ScopedProvider adConfigProvider, RtbRequestComposerProvider composerProvider, PreferencesKey preferencesKey, Provider jsonParserProvider, Provider mediaProvider, Provider connectivityProvider) {
        this.eventsProvider = eventsProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.adConfigProvider = adConfigProvider;
        this.composerProvider = composerProvider;
        this.preferencesKey = preferencesKey;
        this.jsonParserProvider = jsonParserProvider;
        this.mediaProvider = mediaProvider;
        this.connectivityProvider = connectivityProvider;
    }

    @Override
    public Object get() {
        EventsRepository eventsRepository = (EventsRepository) this.eventsProvider.get();
        CoroutineDispatcher dispatcher = (CoroutineDispatcher) this.dispatcherProvider.get();
        AdConfig2 adConfig = (AdConfig2) this.adConfigProvider.get();
        ZalnoNorComposer composer = (ZalnoNorComposer) this.composerProvider.get();
        // A new Lazy wrapper is created on each get(), so separate services do not share it
        // through this factory.
        Lazy preferencesLazy = DoubleCheck.lazy(this.preferencesKey);
        JsonParser jsonParser = (JsonParser) this.jsonParserProvider.get();
        MediaRepository mediaRepository = (MediaRepository) this.mediaProvider.get();
        ConnectivityObserver connectivityObserver = (ConnectivityObserver) this.connectivityProvider.get();
        // Arguments follow RtbServiceImpl's parameter order: events, dispatcher, config, composer,
        // preferences, parser, media, connectivity.
        return new RtbServiceImpl(eventsRepository, dispatcher, adConfig, composer, preferencesLazy, jsonParser, mediaRepository, connectivityObserver);
    }
}
