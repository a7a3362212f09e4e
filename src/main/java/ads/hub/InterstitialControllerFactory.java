package ads.hub;

import androidx.fragment.app.FragmentActivity;

import app.installed.AdConfig2;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class InterstitialControllerFactory implements Factory {
    public final Provider gatewayProvider;
    public final Ml.d_2 holder;

    public InterstitialControllerFactory(Ml.d_2 holder, Provider gatewayProvider) {
        this.holder = holder;
        this.gatewayProvider = gatewayProvider;
    }

    @Override
    public Object get() {
        // holder.a is read and cast on every call, so a value that is not a FragmentActivity fails
        // here.
        FragmentActivity fragmentActivity = (FragmentActivity) this.holder.a;
        AdConfig2 adGateway = (AdConfig2) this.gatewayProvider.get();
        // A new guard is returned on each call.
        return new InitialRequestGuard(fragmentActivity, adGateway);
    }
}
