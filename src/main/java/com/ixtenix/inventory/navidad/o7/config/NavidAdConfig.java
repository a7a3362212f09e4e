/*
 * Holds the parsed ad config as a tree of plain holders. A NavidAdConfig lists AdUnitConfigs; each
 * unit keeps one DisplayStrategyConfig and a string-keyed map of AdSelectorConfigs; each selector
 * keeps an ordered list of AdAdapterConfigs plus stop condition names. Every holder is made
 * through its nested builder, whose fields start at defaults, so a config that sets only some
 * values still yields a full object. Built holders keep the exact list and map references they
 * were given, with nothing copied or wrapped, so a caller that changes a list after build()
 * changes the config too.
 */
package com.ixtenix.inventory.navidad.o7.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * The ad config that the remote config serves ({"nAC": {"aUs": [...]}}), as NavidAdConfigDeserializer
 * reads it: ad units, each with its display strategy and ad selectors, each selector with its
 * ordered ad adapters. Values a config leaves out keep the builders' defaults, the same as the
 * Moshi config classes beside it.
 */
@JsonDeserialize(using = NavidAdConfigDeserializer.class)
public class NavidAdConfig {
    /**
     * This is the same list object the builder held. With builder() and no adUnits(...) call, it
     * is a fresh, empty and mutable ArrayList.
     */
    private final List<AdUnitConfig> adUnits;

    public NavidAdConfig(List<AdUnitConfig> adUnits) {
        this.adUnits = adUnits;
    }

    public static NavidAdConfigBuilder builder() {
        return new NavidAdConfigBuilder();
    }

    public List<AdUnitConfig> getAdUnits() {
        return adUnits;
    }

    public static class NavidAdConfigBuilder {
        /**
         * Each builder starts with its own ArrayList. The other builders' Collections.emptyList()
         * and emptyMap() defaults differ: they throw UnsupportedOperationException if anything is
         * added.
         */
        private List<AdUnitConfig> adUnits = new ArrayList<>();

        /**
         * Stores the reference as is, with no null check, so adUnits(null) makes getAdUnits()
         * return null.
         */
        public NavidAdConfigBuilder adUnits(List<AdUnitConfig> adUnits) {
            this.adUnits = adUnits;
            return this;
        }

        public NavidAdConfig build() {
            return new NavidAdConfig(adUnits);
        }
    }

    public static class AdUnitConfig {
        private final String id;
        /**
         * The builder gives this no default, so it stays null unless type(...) is called; id, by
         * contrast, starts non-null.
         */
        private final String type;
        private final DisplayStrategyConfig displayStrategyConfig;
        /**
         * Keyed by string. Nothing in this class ties a key to the id field of the selector stored
         * under it.
         */
        private final Map<String, AdSelectorConfig> adSelectorConfigs;

        public AdUnitConfig(String id, String type, DisplayStrategyConfig displayStrategyConfig, Map<String, AdSelectorConfig> adSelectorConfigs) {
            this.id = id;
            this.type = type;
            this.displayStrategyConfig = displayStrategyConfig;
            this.adSelectorConfigs = adSelectorConfigs;
        }

        public static AdUnitConfigBuilder builder() {
            return new AdUnitConfigBuilder();
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public DisplayStrategyConfig getDisplayStrategyConfig() {
            return displayStrategyConfig;
        }

        public Map<String, AdSelectorConfig> getAdSelectorConfigs() {
            return adSelectorConfigs;
        }

        public static class AdUnitConfigBuilder {
            private String id = "";
            private String type;
            /**
             * Built once when the builder is created, so every AdUnitConfig from the same builder
             * without a displayStrategyConfig(...) call shares this one DisplayStrategyConfig
             * object. That object holds id "DEFAULT", bannerRetryLoadIntervalSecs 120 and
             * adapterShowTimeoutSecs 0.
             */
            private DisplayStrategyConfig displayStrategyConfig = DisplayStrategyConfig.builder().build();
            /**
             * An immutable empty map: a unit built without selectors has no entries, and putting
             * into getAdSelectorConfigs() then throws UnsupportedOperationException.
             */
            private Map<String, AdSelectorConfig> adSelectorConfigs = Collections.emptyMap();

            public AdUnitConfigBuilder id(String id) {
                this.id = id;
                return this;
            }

            public AdUnitConfigBuilder type(String type) {
                this.type = type;
                return this;
            }

            public AdUnitConfigBuilder displayStrategyConfig(DisplayStrategyConfig displayStrategyConfig) {
                this.displayStrategyConfig = displayStrategyConfig;
                return this;
            }

            public AdUnitConfigBuilder adSelectorConfigs(Map<String, AdSelectorConfig> adSelectorConfigs) {
                this.adSelectorConfigs = adSelectorConfigs;
                return this;
            }

            public AdUnitConfig build() {
                return new AdUnitConfig(id, type, displayStrategyConfig, adSelectorConfigs);
            }
        }
    }

    public static class DisplayStrategyConfig {
        private final String id;
        private final int bannerRetryLoadIntervalSecs;
        private final int adapterShowTimeoutSecs;

        public DisplayStrategyConfig(String id, int bannerRetryLoadIntervalSecs, int adapterShowTimeoutSecs) {
            this.id = id;
            this.bannerRetryLoadIntervalSecs = bannerRetryLoadIntervalSecs;
            this.adapterShowTimeoutSecs = adapterShowTimeoutSecs;
        }

        public static DisplayStrategyConfigBuilder builder() {
            return new DisplayStrategyConfigBuilder();
        }

        public String getId() {
            return id;
        }

        public int getBannerRetryLoadIntervalSecs() {
            return bannerRetryLoadIntervalSecs;
        }

        public int getAdapterShowTimeoutSecs() {
            return adapterShowTimeoutSecs;
        }

        public static class DisplayStrategyConfigBuilder {
            private String id = "DEFAULT";
            private int bannerRetryLoadIntervalSecs = 120;
            /**
             * There is no initializer, so Java's int default of 0 applies unless
             * adapterShowTimeoutSecs(...) is called.
             */
            private int adapterShowTimeoutSecs;

            public DisplayStrategyConfigBuilder id(String id) {
                this.id = id;
                return this;
            }

            public DisplayStrategyConfigBuilder bannerRetryLoadIntervalSecs(int seconds) {
                this.bannerRetryLoadIntervalSecs = seconds;
                return this;
            }

            public DisplayStrategyConfigBuilder adapterShowTimeoutSecs(int seconds) {
                this.adapterShowTimeoutSecs = seconds;
                return this;
            }

            public DisplayStrategyConfig build() {
                // No validation happens here, so zero or negative values pass through to the
                // getters unchanged.
                return new DisplayStrategyConfig(id, bannerRetryLoadIntervalSecs, adapterShowTimeoutSecs);
            }
        }
    }

    public static class AdSelectorConfig {
        private final String id;
        private final int selectorTimeoutSecs;
        private final int adapterLoadTimeoutSecs;
        private final int bannerReloadIntervalSecs;
        private final int bannerRefreshIntervalSecs;
        private final int maxIteration;
        private final int maxStorageSize;
        private final Map<String, Object> params;
        /**
         * Kept as the same list object, in exactly the order the builder received it, so callers
         * that walk the adapters see the config's order.
         */
        private final List<AdAdapterConfig> adAdapterConfigs;
        /**
         * Kept as names only; this class does not resolve them into StopCondition objects.
         */
        private final List<String> stopConditions;

        public AdSelectorConfig(String id, int selectorTimeoutSecs, int adapterLoadTimeoutSecs, int bannerReloadIntervalSecs, int bannerRefreshIntervalSecs, int maxIteration, int maxStorageSize, Map<String, Object> params, List<AdAdapterConfig> adAdapterConfigs, List<String> stopConditions) {
            this.id = id;
            this.selectorTimeoutSecs = selectorTimeoutSecs;
            this.adapterLoadTimeoutSecs = adapterLoadTimeoutSecs;
            this.bannerReloadIntervalSecs = bannerReloadIntervalSecs;
            this.bannerRefreshIntervalSecs = bannerRefreshIntervalSecs;
            this.maxIteration = maxIteration;
            this.maxStorageSize = maxStorageSize;
            this.params = params;
            this.adAdapterConfigs = adAdapterConfigs;
            this.stopConditions = stopConditions;
        }

        public static AdSelectorConfigBuilder builder() {
            return new AdSelectorConfigBuilder();
        }

        public String getId() {
            return id;
        }

        public int getSelectorTimeoutSecs() {
            return selectorTimeoutSecs;
        }

        public int getAdapterLoadTimeoutSecs() {
            return adapterLoadTimeoutSecs;
        }

        public int getBannerReloadIntervalSecs() {
            return bannerReloadIntervalSecs;
        }

        public int getBannerRefreshIntervalSecs() {
            return bannerRefreshIntervalSecs;
        }

        public int getMaxIteration() {
            return maxIteration;
        }

        public int getMaxStorageSize() {
            return maxStorageSize;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public List<AdAdapterConfig> getAdAdapterConfigs() {
            return adAdapterConfigs;
        }

        public List<String> getStopConditions() {
            return stopConditions;
        }

        public static class AdSelectorConfigBuilder {
            private String id = "";
            /**
             * Defaults for a config that leaves values out: selectorTimeoutSecs 300,
             * adapterLoadTimeoutSecs 10, bannerReloadIntervalSecs 15, bannerRefreshIntervalSecs
             * 20, and maxIteration and maxStorageSize 1 each. A selector config that sets only its
             * id therefore reports a 300 second timeout and a storage size of 1.
             */
            private int selectorTimeoutSecs = 300;
            private int adapterLoadTimeoutSecs = 10;
            private int bannerReloadIntervalSecs = 15;
            private int bannerRefreshIntervalSecs = 20;
            private int maxIteration = 1;
            private int maxStorageSize = 1;
            private Map<String, Object> params = Collections.emptyMap();
            private List<AdAdapterConfig> adAdapterConfigs = Collections.emptyList();
            /**
             * An immutable empty list, so a selector with no configured stop conditions returns an
             * empty list, not null, from getStopConditions().
             */
            private List<String> stopConditions = Collections.emptyList();

            public AdSelectorConfigBuilder id(String id) {
                this.id = id;
                return this;
            }

            public AdSelectorConfigBuilder selectorTimeoutSecs(int seconds) {
                this.selectorTimeoutSecs = seconds;
                return this;
            }

            public AdSelectorConfigBuilder adapterLoadTimeoutSecs(int seconds) {
                this.adapterLoadTimeoutSecs = seconds;
                return this;
            }

            public AdSelectorConfigBuilder bannerReloadIntervalSecs(int seconds) {
                this.bannerReloadIntervalSecs = seconds;
                return this;
            }

            public AdSelectorConfigBuilder bannerRefreshIntervalSecs(int seconds) {
                this.bannerRefreshIntervalSecs = seconds;
                return this;
            }

            public AdSelectorConfigBuilder maxIteration(int maxIteration) {
                this.maxIteration = maxIteration;
                return this;
            }

            public AdSelectorConfigBuilder maxStorageSize(int maxStorageSize) {
                this.maxStorageSize = maxStorageSize;
                return this;
            }

            public AdSelectorConfigBuilder adAdapterConfigs(List<AdAdapterConfig> adAdapterConfigs) {
                this.adAdapterConfigs = adAdapterConfigs;
                return this;
            }

            public AdSelectorConfigBuilder stopConditions(List<String> stopConditions) {
                this.stopConditions = stopConditions;
                return this;
            }

            public AdSelectorConfig build() {
                return new AdSelectorConfig(id, selectorTimeoutSecs, adapterLoadTimeoutSecs, bannerReloadIntervalSecs, bannerRefreshIntervalSecs, maxIteration, maxStorageSize, params, adAdapterConfigs, stopConditions);
            }
        }
    }

    /**
     * One adapter within a selector: the provider and SDK ids, the factory kind, the creative
     * kind, its own timings and its placement and extra data.
     */
    public static class AdAdapterConfig {
        private final String adProviderId;
        private final String sdkId;
        /**
         * A name for AdAdapterFactoryImpls.convertFromBeToType, which uses valueOf and matches
         * case exactly. "HB" gives HB, while "hb" throws IllegalStateException.
         */
        private final String factoryImplementation;
        /**
         * CreativeContentTypes.convertFromBeToType matches this ignoring case, so "video" gives
         * VIDEO. It returns null, rather than throwing, for null or any other name.
         */
        private final String creativeContentType;
        private final boolean iba;
        /**
         * The adapter-level timings start at 0 in this builder, whereas AdSelectorConfigBuilder
         * starts its fields of the same names at 10, 15 and 20. This class does not combine the
         * two levels.
         */
        private final int adapterLoadTimeoutSecs;
        private final int adapterShowTimeoutSecs;
        private final int bannerReloadIntervalSecs;
        private final int bannerRefreshIntervalSecs;
        private final List<String> filterList;
        private final Map<String, String> placement;
        /**
         * Free-form values of any type, kept exactly as given.
         */
        private final Map<String, Object> ext;

        public AdAdapterConfig(String adProviderId, String sdkId, String factoryImplementation, String creativeContentType, boolean iba, int adapterLoadTimeoutSecs, int adapterShowTimeoutSecs, int bannerReloadIntervalSecs, int bannerRefreshIntervalSecs, List<String> filterList, Map<String, String> placement, Map<String, Object> ext) {
            this.adProviderId = adProviderId;
            this.sdkId = sdkId;
            this.factoryImplementation = factoryImplementation;
            this.creativeContentType = creativeContentType;
            this.iba = iba;
            this.adapterLoadTimeoutSecs = adapterLoadTimeoutSecs;
            this.adapterShowTimeoutSecs = adapterShowTimeoutSecs;
            this.bannerReloadIntervalSecs = bannerReloadIntervalSecs;
            this.bannerRefreshIntervalSecs = bannerRefreshIntervalSecs;
            this.filterList = filterList;
            this.placement = placement;
            this.ext = ext;
        }

        public static AdAdapterConfigBuilder builder() {
            return new AdAdapterConfigBuilder();
        }

        public String getAdProviderId() {
            return adProviderId;
        }

        public String getSdkId() {
            return sdkId;
        }

        public String getFactoryImplementation() {
            return factoryImplementation;
        }

        public String getCreativeContentType() {
            return creativeContentType;
        }

        public boolean isIba() {
            return iba;
        }

        public int getAdapterLoadTimeoutSecs() {
            return adapterLoadTimeoutSecs;
        }

        public int getAdapterShowTimeoutSecs() {
            return adapterShowTimeoutSecs;
        }

        public int getBannerReloadIntervalSecs() {
            return bannerReloadIntervalSecs;
        }

        public int getBannerRefreshIntervalSecs() {
            return bannerRefreshIntervalSecs;
        }

        public List<String> getFilterList() {
            return filterList;
        }

        public Map<String, String> getPlacement() {
            return placement;
        }

        public Map<String, Object> getExt() {
            return ext;
        }

        public static class AdAdapterConfigBuilder {
            private String adProviderId = "";
            private String sdkId = "";
            private String factoryImplementation = "";
            private String creativeContentType;
            private boolean iba;
            private int adapterLoadTimeoutSecs;
            private int adapterShowTimeoutSecs;
            private int bannerReloadIntervalSecs;
            private int bannerRefreshIntervalSecs;
            /**
             * Collections.emptyList() and emptyMap() return shared immutable instances, so every
             * adapter built without filters, placement or ext points at the same empty objects.
             */
            private List<String> filterList = Collections.emptyList();
            private Map<String, String> placement = Collections.emptyMap();
            private Map<String, Object> ext = Collections.emptyMap();

            public AdAdapterConfigBuilder adProviderId(String adProviderId) {
                this.adProviderId = adProviderId;
                return this;
            }

            public AdAdapterConfigBuilder sdkId(String sdkId) {
                this.sdkId = sdkId;
                return this;
            }

            public AdAdapterConfigBuilder factoryImplementation(String factoryImplementation) {
                this.factoryImplementation = factoryImplementation;
                return this;
            }

            public AdAdapterConfigBuilder creativeContentType(String creativeContentType) {
                this.creativeContentType = creativeContentType;
                return this;
            }

            public AdAdapterConfigBuilder iba(boolean iba) {
                this.iba = iba;
                return this;
            }

            public AdAdapterConfigBuilder adapterLoadTimeoutSecs(int seconds) {
                this.adapterLoadTimeoutSecs = seconds;
                return this;
            }

            public AdAdapterConfigBuilder adapterShowTimeoutSecs(int seconds) {
                this.adapterShowTimeoutSecs = seconds;
                return this;
            }

            public AdAdapterConfigBuilder bannerReloadIntervalSecs(int seconds) {
                this.bannerReloadIntervalSecs = seconds;
                return this;
            }

            public AdAdapterConfigBuilder bannerRefreshIntervalSecs(int seconds) {
                this.bannerRefreshIntervalSecs = seconds;
                return this;
            }

            public AdAdapterConfigBuilder filterList(List<String> filterList) {
                this.filterList = filterList;
                return this;
            }

            public AdAdapterConfigBuilder placement(Map<String, String> placement) {
                this.placement = placement;
                return this;
            }

            public AdAdapterConfigBuilder ext(Map<String, Object> ext) {
                this.ext = ext;
                return this;
            }

            /**
             * Reusing one builder for several build() calls gives configs that share its current
             * list and map references.
             */
            public AdAdapterConfig build() {
                return new AdAdapterConfig(adProviderId, sdkId, factoryImplementation, creativeContentType, iba, adapterLoadTimeoutSecs, adapterShowTimeoutSecs, bannerReloadIntervalSecs, bannerRefreshIntervalSecs, filterList, placement, ext);
            }
        }
    }
}
