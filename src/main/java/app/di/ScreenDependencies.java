/*
 * Per-activity dependency graph: builds IndexedProvider instances over the platform, each keyed by
 * an integer, and wires them into promo, session-end, hub, interstitial and ads UI factories,
 * storing each factory after wrapping it with Ml.b_2.b. Providers for indexes 14, 21, 13, 15 and
 * 18 are shared by the promo and hub factories, while 16 and 19 go only to promo. The lifecycle
 * holder built from the activity feeds the interstitial and ads UI factories.
 */
package app.di;

import Ml.d_2;
import Ml.e_2;

import androidx.fragment.app.FragmentActivity;

import ads.hub.HubControllerFactory;
import ads.hub.InterstitialControllerFactory;
import component.IndexedProvider;
import core.Platform;
import promo.PromoFactory;

public final class ScreenDependencies {
    public final Platform platform;
    public final FragmentActivity activity;
    public final e_2 adsFactory;
    public final e_2 hubFactory;
    public final e_2 interstitialFactory;
    public final IndexedProvider provider14;
    public final IndexedProvider provider15;
    public final IndexedProvider provider17;
    public final e_2 provider20Factory;
    public final IndexedProvider provider3;
    public final IndexedProvider provider8;
    public final e_2 promoFactory;
    public final IndexedProvider provider16;

    public ScreenDependencies(Platform platform, FragmentActivity activity) {
        this.platform = platform;
        this.activity = activity;

        // Field names do not match indexes: provider3 wraps 14, provider8 21, provider14 13,
        // provider15 15, provider16 18.
        IndexedProvider provider = new IndexedProvider(platform, 16);
        this.provider3 = new IndexedProvider(platform, 14);
        this.provider8 = new IndexedProvider(platform, 21);
        IndexedProvider provider13 = new IndexedProvider(platform, 19);
        this.provider14 = new IndexedProvider(platform, 13);
        this.provider15 = new IndexedProvider(platform, 15);
        this.provider16 = new IndexedProvider(platform, 18);
        // PromoFactory receives indexes 16, 14, 21, 19, 13, 15, 18 in that order; reordering these
        // arguments changes which provider fills each slot.
        this.promoFactory = Ml.b_2.b(new PromoFactory(provider, this.provider3, this.provider8, provider13, this.provider14, this.provider15, this.provider16));

        IndexedProvider moduleProvider = new IndexedProvider(platform, 20);
        this.provider20Factory = Ml.b_2.b(new SessionEndRouterFactory(moduleProvider));

        IndexedProvider activityProvider = new IndexedProvider(platform, 17);

        this.provider17 = activityProvider;
        // Same providers as promo, minus indexes 16 and 19, in the order 14, 21, 13, 15, 18.
        this.hubFactory = Ml.b_2.b(new HubControllerFactory(this.provider3, this.provider8, this.provider14, this.provider15, this.provider16));

        // Must be assigned before the interstitial and ads UI factories below, which both take it.
        this.lifecycleHolder = d_2.a(activity);
        this.interstitialFactory = Ml.b_2.b(new InterstitialControllerFactory(this.lifecycleHolder, this.provider3));
        this.adsFactory = Ml.b_2.b(new AdsUiProviderFactory(this.lifecycleHolder));
    }

    /**
     * Declared after the constructor but still final and assigned exactly once inside it.
     */
    public final d_2 lifecycleHolder;
}
