/*
 * Wraps a RemoteConfigService and returns a filtered copy of its NavidAdConfig from getAdConfig,
 * while the other methods delegate unchanged. For each ad unit and selector it keeps only the
 * adapters, filters and stop conditions whose switch preference is not false. An absent preference
 * counts as true, so nothing is dropped until a switch is explicitly turned off. For S2S, HB and
 * Amazon-named adapters it also writes an RTB test mode flag into the adapter's ext map. The
 * preferences are read from the default SharedPreferences of the supplied context on every
 * getAdConfig call, so changes apply to the next config request.
 */
package com.ixtenix.inventory.navidad.settings.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixtenix.inventory.api.o7.RemoteConfigService;
import com.ixtenix.inventory.navidad.R;
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig.AdAdapterConfig;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig.AdSelectorConfig;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig.AdUnitConfig;
import com.ixtenix.inventory.navidad.settings.NavidadSettingsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decorator of {@link RemoteConfigService}
 * <p>
 * The goal is to override the {@link #getAdConfig(Class)}
 * and delegate all other methods
 * <p>
 * Returns an {@link NavidAdConfig} the same way the {@link RemoteConfigService}
 * will return, except that this configuration can be modified by various Shared Preferences
 * in debug build.
 * The {@link #filterAdUnit(AdUnitConfig, SharedPreferences)} you will see the process being done on each
 * ad unit configuration
 */
public class DebugRemoteConfigService implements RemoteConfigService {

    private Logger log = LoggerFactory.getLogger("navidad");
    /**
     * Used for the default SharedPreferences and for resolving preference key strings.
     */
    private Context context;
    /**
     * The wrapped service that supplies the unfiltered configuration and handles all delegated
     * calls.
     */
    private RemoteConfigService remoteConfigService;

    public DebugRemoteConfigService(Context context, RemoteConfigService remoteConfigService) {
        this.context = context;
        this.remoteConfigService = remoteConfigService;
    }


    /**
     * Get the AdUnitConfig to be filtered, based on corresponding
     * Shared Preferences contents.
     * <p>
     * If the value associated to the corresponding key in the Shared
     * Preferences is true, the AdAdapter/filter/stop condition will be persisted
     * in the configuration, otherwise it will be removed.
     */
    private AdUnitConfig filterAdUnit(AdUnitConfig adUnitConfig,
                                      SharedPreferences sharedPreferences) {

        // New maps, lists and config objects are built for the result, so filtering leaves the
        // wrapped service's selectors and adapter lists intact.
        final Map<String, AdSelectorConfig> adSelectorConfigMap = adUnitConfig.getAdSelectorConfigs();
        final Map<String, AdSelectorConfig> adSelectorConfigMapCopy = new HashMap<>();

        for (Map.Entry<String, AdSelectorConfig> entry : adSelectorConfigMap.entrySet()) {
            final AdSelectorConfig adSelectorConfig = entry.getValue();
            final List<AdAdapterConfig> adAdapterConfigList = adSelectorConfig.getAdAdapterConfigs();
            final List<AdAdapterConfig> adAdapterConfigListCopy = new ArrayList<>();

            for (AdAdapterConfig adAdapterConfig : adAdapterConfigList) {
                // Should be switched on to exist in the new configuration
                // else it is not persisted.
                final String adAdapterKey = NavidadSettingsUtil.getPreferencesKey("switch_preference",
                        adUnitConfig.getId(), entry.getKey(),
                        adAdapterConfig.getAdProviderId());
                // The key combines "switch_preference", the unit id, the selector map key and the
                // provider id. It defaults to true, so only an explicit false removes the adapter.
                final boolean shouldAdAdapterExist = sharedPreferences.getBoolean(adAdapterKey, true);
                if (shouldAdAdapterExist) {
                    final List<String> filtersList = adAdapterConfig.getFilterList();
                    final List<String> filtersListCopy = new ArrayList<>();

                    // For each Filter ID validate if it should be persisted
                    // in the new configuration
                    for (String filterId : filtersList) {
                        final String filterKey = NavidadSettingsUtil.getPreferencesKey("switch_preference",
                                adUnitConfig.getId(), entry.getKey(), filterId);
                        // Filter keys use the same unit and selector parts as the adapters, so the
                        // same filter id can be switched separately per selector.
                        final boolean shouldFilterExist = sharedPreferences.getBoolean(filterKey, true);
                        if (shouldFilterExist) {
                            filtersListCopy.add(filterId);
                        }
                    }

                    // Computed only for kept adapters. The returned map is the adapter's own ext
                    // object, updated in place.
                    Map<String, Object> ext = modifyAdAdapterConfigExt(adAdapterConfig.getSdkId(), adAdapterConfig.getFactoryImplementation(), adAdapterConfig.getExt(), sharedPreferences);

                    // Create a new AdAdapterConfig instance with a new
                    // list of filters to be used
                    final AdAdapterConfig adAdapterConfigCopy = AdAdapterConfig.builder()
                            .sdkId(adAdapterConfig.getSdkId())
                            .adProviderId(adAdapterConfig.getAdProviderId())
                            .factoryImplementation(adAdapterConfig.getFactoryImplementation())
                            .adapterLoadTimeoutSecs(adAdapterConfig.getAdapterLoadTimeoutSecs())
                            .adapterShowTimeoutSecs(adAdapterConfig.getAdapterShowTimeoutSecs())
                            .bannerRefreshIntervalSecs(adAdapterConfig.getBannerRefreshIntervalSecs())
                            .bannerReloadIntervalSecs(adAdapterConfig.getBannerReloadIntervalSecs())
                            .creativeContentType(adAdapterConfig.getCreativeContentType())
                            .iba(adAdapterConfig.isIba())
                            .filterList(filtersListCopy)
                            .placement(adAdapterConfig.getPlacement())
                            .ext(ext)
                            .build();
                    // Adapters keep their original order, minus the dropped ones.
                    adAdapterConfigListCopy.add(adAdapterConfigCopy);
                }
            }

            // Create a list of stop conditions to
            // be used - Let only stop conditions
            // that are set to true in Shared
            // Preferences
            final List<String> stopConditionsListEntry = adSelectorConfig.getStopConditions();
            // Stop condition keys use an empty selector part, so one switch controls that stop
            // condition in every selector of the unit.
            final List<String> stopConditionsCopyList = new ArrayList<>();
            for (String stopCondition : stopConditionsListEntry) {
                final String stopConditionKey = NavidadSettingsUtil.getPreferencesKey("switch_preference",
                        adUnitConfig.getId(), "", stopCondition);
                final boolean shouldBeUsed = sharedPreferences.getBoolean(stopConditionKey, true);
                if (shouldBeUsed) {
                    stopConditionsCopyList.add(stopCondition);
                }
            }

            // Every selector setting is copied as is, except the filtered adapter and stop
            // condition lists.
            final AdSelectorConfig adSelectorConfigCopy = new AdSelectorConfig(adSelectorConfig.getId(),
                    adSelectorConfig.getSelectorTimeoutSecs(),
                    adSelectorConfig.getAdapterLoadTimeoutSecs(),
                    adSelectorConfig.getBannerReloadIntervalSecs(),
                    adSelectorConfig.getBannerRefreshIntervalSecs(),
                    adSelectorConfig.getMaxIteration(),
                    adSelectorConfig.getMaxStorageSize(),
                    adSelectorConfig.getParams(), adAdapterConfigListCopy, stopConditionsCopyList);

            adSelectorConfigMapCopy.put(entry.getKey(), adSelectorConfigCopy);
        }

        // The unit id, type and display strategy are kept, and the rebuilt selector map replaces
        // the original.
        return new AdUnitConfig(adUnitConfig.getId(), adUnitConfig.getType(),
                adUnitConfig.getDisplayStrategyConfig(), adSelectorConfigMapCopy);
    }

    private Map<String, Object> modifyAdAdapterConfigExt(String sdkId, String factoryImpl, Map<String, Object> ext, SharedPreferences sharedPreferences) {
        // With a null factory implementation, ext is returned untouched.
        if (factoryImpl != null) {
            final AdAdapterFactoryImpls factoryImplType = AdAdapterFactoryImpls.convertFromBeToType(factoryImpl);
            // The flag is written for S2S or HB factories, or when the sdk id contains "amazon"
            // ignoring case. For example, "AmazonAds" lowercases to "amazonads" and matches. The
            // test mode switch defaults to false, so the flag is written as false until that
            // switch is turned on.
            if (factoryImplType == AdAdapterFactoryImpls.S2S || factoryImplType == AdAdapterFactoryImpls.HB || sdkId.toLowerCase().contains("Amazon".toLowerCase())) {
                final boolean isRtbTestModeEnabled = sharedPreferences.getBoolean(context.getString(R.string.inventory_rtb_test_mode_switch_key), false);
                ext.put("testMode", isRtbTestModeEnabled);
            }
        }

        return ext;
    }

    /**
     * Delegated unchanged. Only getAdConfig applies the preference filtering.
     */
    @Override
    public <T> T deserializeJsonString(String json, Class<T> beanClass) throws IOException {
        return remoteConfigService.deserializeJsonString(json, beanClass);
    }

    @Override
    public <T> T getAdConfig(Class<T> beanClass) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Always requests NavidAdConfig, whatever beanClass is passed, so callers must expect a
        // NavidAdConfig.
        final NavidAdConfig navidAdConfig = remoteConfigService.getAdConfig(NavidAdConfig.class);
        final List<AdUnitConfig> adUnitsList = navidAdConfig.getAdUnits();
        final List<AdUnitConfig> adUnitsCopyList = new ArrayList<>();
        for (AdUnitConfig adUnitConfig : adUnitsList) {
            final AdUnitConfig adUnitCopy = filterAdUnit(adUnitConfig, sharedPreferences);
            adUnitsCopyList.add(adUnitCopy);
        }

        // Only the filtered ad unit list is set on the new builder.
        final NavidAdConfig.NavidAdConfigBuilder navidAdConfigBuilder = new NavidAdConfig.NavidAdConfigBuilder();
        navidAdConfigBuilder.adUnits(adUnitsCopyList);

        // Unchecked cast of the NavidAdConfig to the caller's type.
        return (T) navidAdConfigBuilder.build();
    }

    /**
     * Gives callers access to the wrapped service, whose configuration has not been filtered by
     * the switches.
     */
    public RemoteConfigService getOriginalRemoteConfigService() {
        return remoteConfigService;
    }

    @Override
    public <T> T parseMapToClass(Map<String, ?> map, Class<T> beanClass) {
        return remoteConfigService.parseMapToClass(map, beanClass);
    }

    @Override
    public String serializeJavaObjectAsString(Object pojo) throws IOException {
        return remoteConfigService.serializeJavaObjectAsString(pojo);
    }
}
