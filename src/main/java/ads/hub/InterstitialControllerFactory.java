/*
 * Returns a new InitialRequestGuard on every get call. The guard is built from the
 * FragmentActivity cast out of the holder's field a and an AdConfig2 from the provider; either
 * cast throws ClassCastException if the value has another type.
 */
package ads.hub;

import androidx.fragment.app.FragmentActivity;

import app.installed.AdConfig2;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class InterstitialControllerFactory implements Factory {
    public final Provider configProvider;
    public final Ml.d_2 holder;

    public InterstitialControllerFactory(Ml.d_2 holder, Provider configProvider) {
        this.holder = holder;
        this.configProvider = configProvider;
    }

    @Override
    public Object get() {
        FragmentActivity fragmentActivity = (FragmentActivity) this.holder.a;
        AdConfig2 config = (AdConfig2) this.configProvider.get();
        return new InitialRequestGuard(fragmentActivity, config);
    }
}
