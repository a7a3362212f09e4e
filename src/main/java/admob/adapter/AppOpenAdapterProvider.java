package admob.adapter;

import java.lang.ref.WeakReference;

import ads.iba.AdMobIbaConfigurator;
import kotlin.jvm.functions.Function0;

public final class AppOpenAdapterProvider implements Function0 {
    public final int kind;
    public final AppOpenAdapter adapter;

    public AppOpenAdapterProvider(AppOpenAdapter appOpenAdapter, int kind) {
        this.kind = kind;
        this.adapter = appOpenAdapter;
    }

    @Override
    public final Object invoke() {
        // Kind 0 yields the request consent configurator from the adapter's services. Every other value yields a
        // show callback holding the adapter weakly.
        switch (kind) {
            case 0:
                return new AdMobIbaConfigurator(this.adapter.getAppServices());
            default:
                return new AppOpenShowCallback(new WeakReference(this.adapter));
        }
    }
}
