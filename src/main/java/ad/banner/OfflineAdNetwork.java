/*
 * Builds banner ad adapters for the offline provider: createAdapter turns an adapter config plus
 * selector-level defaults into a BannerAd2, or returns null for any other ad type or provider.
 * Load, reload and refresh intervals come from the adapter config when they convert to whole
 * seconds, otherwise from the selector config. Each adapter receives the placement list resolved
 * by offlineStore, the shared AppServices, a fresh AdEventReporter and both dispatchers.
 * getSupportedUnits and getAdNetworkId advertise the offline tag and a fixed network id.
 */
package ad.banner;

import ads.events.AdEventListener;

import ads.unit.AdLoader;

import ads3.AppServices;

import app.ads.mediation.AdNetworkFactory;
import app.ads.mediation.PlacementResolver;

import ads.banner.AdType2;
import ads.adapter2.AdLoadEvent;
import ads.reporting.AdEventReporter;

import ads.network.AdNetworkTag;
import ads.time.DurationUtils;

import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig;
import com.ixtenix.inventory.navidad.o7.config.AdSelectorConfig;

import java.util.ArrayList;
import java.util.Set;

public final class OfflineAdNetwork extends AdNetworkFactory {
    public final PlacementResolver offlineStore;
    public final AppServices inventory;
    public final nq.E_2 mainDispatcher;
    public final nq.E_2 ioDispatcher;

    /**
     * Parameter order is io before main, the reverse of their positions in the BannerAd2 call
     * below; keep them straight when editing either call.
     */
    public OfflineAdNetwork(AppServices inventory, PlacementResolver offlineStore, nq.E_2 ioDispatcher, nq.E_2 mainDispatcher) {
        this.inventory = inventory;
        this.offlineStore = offlineStore;
        this.mainDispatcher = mainDispatcher;
        this.ioDispatcher = ioDispatcher;
    }

    @Override
    public final AdLoadEvent createAdapter(AdType2 adType, AdLoader loader, AdAdapterConfig config, AdSelectorConfig selectorConfig, AdEventListener listener) {
        // The placement list is resolved before the type and provider check, so resolve runs even
        // when null is returned.
        ArrayList list = offlineStore.resolve(config);
        // Only ordinal 0 with provider id "o7offline" passes; any other combination yields null.
        if (adType.ordinal() != 0 || !"o7offline".equals(config.adProviderId)) {
            return null;
        }
        jq.d_2 timeoutD = config.loadTimeout;
        // Example: a loadTimeout with no whole-second int value falls back to
        // selectorConfig.getLoadTimeoutSeconds(); the two intervals below follow the same rule.
        int loadTimeoutSeconds = DurationUtils._access$wholeSecondsIntOrNull_BwNAW2A(timeoutD) != null
                ? DurationUtils._access$wholeSecondsIntOrNull_BwNAW2A(timeoutD).intValue() : selectorConfig.getLoadTimeoutSeconds();
        jq.d_2 timeoutC = config.reloadInterval;
        int reloadIntervalSeconds = DurationUtils._access$wholeSecondsIntOrNull_BwNAW2A(timeoutC) != null
                ? DurationUtils._access$wholeSecondsIntOrNull_BwNAW2A(timeoutC).intValue() : selectorConfig.getReloadIntervalSeconds();
        jq.d_2 timeoutB = config.refreshInterval;
        int refreshIntervalSeconds = DurationUtils._access$wholeSecondsIntOrNull_BwNAW2A(timeoutB) != null
                ? DurationUtils._access$wholeSecondsIntOrNull_BwNAW2A(timeoutB).intValue() : selectorConfig.getRefreshIntervalSeconds();
        AppServices appServices = inventory;
        AdEventReporter reporter = new AdEventReporter(appServices);
        double price = config.getPrice();
        nq.E_2 ioDispatcher = this.ioDispatcher;
        String networkId = config.adProviderId;
        String name = config.name;
        boolean flag = config.enabled;
        nq.E_2 mainDispatcher = this.mainDispatcher;
        // The trailing false is a fixed flag; mainDispatcher comes before ioDispatcher in this
        // call.
        return new BannerAd2(networkId, name, flag, loadTimeoutSeconds, reloadIntervalSeconds, refreshIntervalSeconds, list, appServices, reporter, price, mainDispatcher, ioDispatcher, false);
    }

    @Override
    public final Set getSupportedUnits() {
        // A new set is built on each call and holds only AdNetworkTag.OFFLINE.
        AdEventSet set = new AdEventSet();
        set.add(AdNetworkTag.OFFLINE);
        return set;
    }

    @Override
    public final String getAdNetworkId() {
        // A fixed id that differs from the "o7offline" provider id checked in createAdapter.
        return "Outfit7";
    }
}
