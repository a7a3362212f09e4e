package ads.hub;

import androidx.fragment.app.FragmentActivity;

import app.installed.AdConfig2;

public final class InterstitialControllerFactory implements Ml.c_2 {
    public final Rf.a_2 gatewayProvider;
    public final Ml.d_2 holder;

    public InterstitialControllerFactory(Ml.d_2 holder, Rf.a_2 gatewayProvider) {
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
