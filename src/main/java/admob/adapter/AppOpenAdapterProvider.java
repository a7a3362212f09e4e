package admob.adapter;

import java.lang.ref.WeakReference;

import admob.settings.AdMobSettings;

public final class AppOpenAdapterProvider implements aq.a_2 {
    public final int kind;
    public final AppOpenAdapter adapter;

    public AppOpenAdapterProvider(AppOpenAdapter appOpenAdapter, int kind) {
        this.kind = kind;
        this.adapter = appOpenAdapter;
    }

    @Override
    public final Object invoke() {
        // Kind 0 yields new AdMobSettings from the adapter's services. Every other value yields a
        // show callback holding the adapter weakly.
        switch (kind) {
            case 0:
                return new AdMobSettings(this.adapter.appServices);
            default:
                return new AppOpenShowCallback(new WeakReference(this.adapter));
        }
    }
}
