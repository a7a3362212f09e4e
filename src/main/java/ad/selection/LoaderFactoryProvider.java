/*
 * Provider whose get() builds a new AdSelectorFactoryBundle on each call from a loader registry, a
 * selector factory and a slot set, each fetched from its own injected factory when get() runs
 * rather than once at construction.
 */
package ad.selection;

import app.ads.mediation.AdLoaderRegistry;
import app.ads.mediation.AdLoaderRegistryFactory;
import app.ads.mediation.AdSelectorFactory;
import app.ads.mediation.AdSlotSet;
import app.ads.mediation.AdSlotSetFactory;

public final class LoaderFactoryProvider implements Ml.c_2 {
    public final AdLoaderRegistryFactory loaderFactory;
    public final Ml.e_2 storeFactory;
    public final AdSlotSetFactory cacheFactory;

    public LoaderFactoryProvider(AdLoaderRegistryFactory loaderFactory, Ml.e_2 storeFactory, AdSlotSetFactory cacheFactory) {
        this.loaderFactory = loaderFactory;
        this.storeFactory = storeFactory;
        this.cacheFactory = cacheFactory;
    }

    @Override
    public Object get() {
        // Each result is cast; a factory returning another type throws ClassCastException here and
        // no bundle is built.
        AdLoaderRegistry loader = (AdLoaderRegistry) loaderFactory.get();
        AdSelectorFactory store = (AdSelectorFactory) storeFactory.get();
        AdSlotSet cache = (AdSlotSet) cacheFactory.get();
        return new AdSelectorFactoryBundle(loader, store, cache);
    }
}
