/*
 * Connects the "notsy" network to BidMachine for banner, interstitial and rewarded ads, with
 * shared state held in NotsySdk. onNetworkInitialize checks the context, reads the waterfall
 * configuration JSON and request agent from the network parameters, parses a per-format config
 * map, then initializes and caches through NotsySdk. onCollectBrareRoParams reserves the most
 * expensive idle ad for an ad unit and reports its ad unit id, score and price. clearAuction and
 * onLossAuction release that reservation again.
 */
package io.bidmachine.ads.networks.notsy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.AdsFormat;
import io.bidmachine.AdsType;
import io.bidmachine.ContextProvider;
import io.bidmachine.BrareRoAdRequestParams;
import io.bidmachine.BrareRoAdapter;
import io.bidmachine.BrareRoCollectParamsCallback;
import io.bidmachine.InitializationParams;
import io.bidmachine.NetworkAdUnit;
import io.bidmachine.NetworkConfigParams;
import io.bidmachine.NetworkInitializationCallback;
import io.bidmachine.unified.UnifiedAdRequestParams;
import io.bidmachine.unified.UnifiedBannerAd;
import io.bidmachine.unified.UnifiedFullscreenAd;
import io.bidmachine.utils.BMError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class NotsyAdapter extends BrareRoAdapter {

    public NotsyAdapter() {
        // Registers the name "notsy" and the three ad types that the create methods below build;
        // the version strings and the number go to the base class as they stand.
        super(
                "notsy",
                "20.6.0",
                "2.3.2.5",
                16,
                new AdsType[]{AdsType.Banner, AdsType.Interstitial, AdsType.Rewarded});
    }

    @Override
    public void clearAuction(@NonNull NetworkAdUnit adUnit) throws Throwable {
        // Releases the reservation made while collecting parameters, exactly as a lost auction
        // does.
        NotsySdk.unReserveNotsyAd(adUnit);
    }

    @Override
    public UnifiedBannerAd createBanner() {
        return new NotsyBannerAd();
    }

    @Override
    public UnifiedFullscreenAd createInterstitial() {
        return new NotsyInterstitialAd();
    }

    @Override
    public UnifiedFullscreenAd createRewarded() {
        return new NotsyRewardedAd();
    }

    @Override
    public boolean isNetworkInitialized(@NonNull ContextProvider contextProvider) throws Throwable {
        return NotsySdk.isInitialized();
    }

    @Override
    public void onCollectBrareRoParams(@NonNull ContextProvider contextProvider, @NonNull UnifiedAdRequestParams adRequestParams, @NonNull NetworkAdUnit networkAdUnit, @NonNull BrareRoAdRequestParams biddingParams, @NonNull BrareRoCollectParamsCallback brareRoCollectParamsCallback) throws Throwable {
        // Without an ad_unit_id the callback fails at once and no ad is reserved.
        String adUnitId = networkAdUnit.getMediationParameter("ad_unit_id");
        if (TextUtils.isEmpty(adUnitId)) {
            brareRoCollectParamsCallback.onCollectFail(BMError.adapterGetsParameter("ad_unit_id"));
            return;
        }
        NotsyUnitData reservedNotsyUnitData = NotsySdk.reserveMostExpensiveNotsyAd(networkAdUnit, adUnitId);
        // Caching for the requested format runs before the null check, so it happens whether or
        // not a reservation was made.
        NotsySdk.cache(adRequestParams.getAdRequestParameters().getAdsFormat());
        // Null means no idle ad could be reserved for this unit.
        if (reservedNotsyUnitData == null) {
            brareRoCollectParamsCallback.onCollectFail(BMError.adapter("Can't find idle ad"));
            return;
        }
        // Every value is sent as a string produced by String.valueOf, under the keys ad_unit_id,
        // score and price.
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_unit_id", reservedNotsyUnitData.getAdUnitId());
        params.put("score", String.valueOf(reservedNotsyUnitData.getScore()));
        params.put("price", String.valueOf(reservedNotsyUnitData.getPrice()));
        brareRoCollectParamsCallback.onCollectFinished(params);
    }

    @Override
    public void onLossAuction(@NonNull NetworkAdUnit adUnit) throws Throwable {
        NotsySdk.unReserveNotsyAd(adUnit);
    }

    @Override
    public void onNetworkInitialize(@NonNull ContextProvider contextProvider, @NonNull InitializationParams initializationParams, @NonNull NetworkConfigParams networkConfigParams, @NonNull NetworkInitializationCallback initializationCallback) throws Throwable {
        Context context = contextProvider.getApplicationContext();
        // The check runs before any parameter is read, so a failed check leaves the network
        // parameters unchanged.
        if (!NotsySdk.isGAMPresent(context)) {
            initializationCallback.onFail("GAM is absent or used unsupported version");
            return;
        }

        String rawWaterfallConfig = networkConfigParams.removeFromNetworkParams("waterfall_configurations");
        if (TextUtils.isEmpty(rawWaterfallConfig)) {
            initializationCallback.onFail(String.format("%s not provided", "waterfall_configurations"));
            return;
        }
        Map<AdsFormat, NotsyTypeConfig> notsyTypeConfigMap = toNotsyTypeConfigMap(rawWaterfallConfig);
        // Null means the JSON could not be parsed, while empty means no element produced a config;
        // both fail initialization.
        if (notsyTypeConfigMap == null || notsyTypeConfigMap.isEmpty()) {
            initializationCallback.onFail(String.format("%s is empty", "waterfall_configurations"));
            return;
        }
        // The request agent is optional here: it is passed to init without any emptiness check.
        String requestAgent = networkConfigParams.removeFromNetworkParams("request_agent");
        NotsySdk.init(context, notsyTypeConfigMap, requestAgent);
        // Caching starts only after init has received the config map.
        NotsySdk.cache();
        initializationCallback.onSuccess();
    }

    @Nullable
    private Map<AdsFormat, NotsyTypeConfig> toNotsyTypeConfigMap(@NonNull String rawNotsyConfig) {
        Map<AdsFormat, NotsyTypeConfig> configMap = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(rawNotsyConfig);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                NotsyTypeConfig notsyTypeConfig = NotsyTypeConfig.Factory.create(jsonObject);
                if (notsyTypeConfig != null) {
                    configMap.put(notsyTypeConfig.getAdsFormat(), notsyTypeConfig);
                }
            }
            return configMap;
        } catch (Throwable ignore) {
            return null;
        }
    }
}
