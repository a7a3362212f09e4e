/*
 * Each invoke call returns a new object: for kind 0, an AdMobSettings built from the rewarded
 * adapter's app services; for any other kind, a RewardedAdCallback that holds the adapter only
 * through a weak reference.
 */
package admob.adapter;

import java.lang.ref.WeakReference;

import admob.settings.AdMobSettings;

public final class AdapterProvider implements aq.a_2 {
    public final int kind;
    public final RewardedAdAdapter adapter;

    public AdapterProvider(RewardedAdAdapter rewardedAdAdapter, int kind) {
        this.kind = kind;
        this.adapter = rewardedAdAdapter;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return new AdMobSettings(this.adapter.appServices);
            default:
                return new RewardedAdCallback(new WeakReference(this.adapter));
        }
    }
}
