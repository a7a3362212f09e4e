/*
 * Turns a JSON document with short keys into a NavidAdConfig through Jackson 1.x's tree model.
 * deserialize reads the whole value into a JsonNode, then walks nAC, its aUs array of ad units,
 * each unit's aSCs selectors and each selector's aACs adapters. At each level it copies the
 * recognised keys into that level's builder and builds from the inside out. Adapters go into a
 * list per selector, selectors into a map per unit keyed by their i, and units into one list. No
 * state survives between calls: each call creates fresh collections and builders.
 */
package com.ixtenix.inventory.navidad.o7.config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.deser.std.StdDeserializer;
import org.codehaus.jackson.type.JavaType;

/**
 * The class holds no fields, so one instance can be reused for any number of documents; Jackson
 * calls deserialize for each NavidAdConfig value it reads with it.
 */
public class NavidAdConfigDeserializer extends StdDeserializer<NavidAdConfig> {


    /**
     * Binds the handled type to NavidAdConfig; the protected constructors let a subclass pass a
     * different Class or JavaType to StdDeserializer.
     */
    public NavidAdConfigDeserializer() {
        super(NavidAdConfig.class);
    }

    protected NavidAdConfigDeserializer(Class<?> vc) {
        super(vc);
    }

    protected NavidAdConfigDeserializer(JavaType valueType) {
        super(valueType);
    }


    @Override
    public NavidAdConfig deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        List<NavidAdConfig.AdUnitConfig> adUnits = new ArrayList<>();
        // readTree pulls the entire value off the parser at once, so every lookup below runs on an
        // in-memory tree. The parser must have a codec attached for getCodec to be usable.
        JsonNode jsonNode = jp.getCodec().readTree(jp);

        // JsonNode.get returns null for a missing key, which these checks catch: without nAC, or
        // with nAC but no aUs, the result is a config whose unit list is empty rather than null.
        JsonNode navidAdConfig = jsonNode.get("nAC");
        if (navidAdConfig == null) {
            return NavidAdConfig.builder().adUnits(adUnits).build();
        }

        JsonNode adsUnits = navidAdConfig.get("aUs");
        if (adsUnits == null) {
            return NavidAdConfig.builder().adUnits(adUnits).build();
        }

        // Iterating a JsonNode walks array elements in order. For an object it walks the values,
        // and for a number or string it yields nothing, which gives an empty unit list.
        for (JsonNode adUnit : adsUnits) {
            NavidAdConfig.AdUnitConfig.AdUnitConfigBuilder adUnitConfigBuilder = NavidAdConfig.AdUnitConfig.builder();
            Map<String, NavidAdConfig.AdSelectorConfig> adSelectorConfigs = new HashMap<>();
            // Precondition: every unit needs aSCs, and every selector needs aACs, sCs and i,
            // because those keys are read without a has check. A missing one gives null, and the
            // call ends in a NullPointerException.
            for (JsonNode adSelector : adUnit.get("aSCs")) {
                List<NavidAdConfig.AdAdapterConfig> adAdapterConfigs = new ArrayList<>();
                NavidAdConfig.AdSelectorConfig.AdSelectorConfigBuilder adSelectorConfigBuilder = NavidAdConfig.AdSelectorConfig.builder();
                for (JsonNode adAdapter : adSelector.get("aACs")) {
                    NavidAdConfig.AdAdapterConfig.AdAdapterConfigBuilder adAdapterConfigBuilder = NavidAdConfig.AdAdapterConfig.builder();
                    Map<String, String> placement = new HashMap<>();
                    // Each named value is read with getTextValue, which returns null for a
                    // non-text node, so "appId": 123 maps appId to null instead of "123". Without
                    // p the map stays empty but is still set.
                    if (adAdapter.has("p")) {
                        JsonNode placementsNodes = adAdapter.get("p");
                        if (placementsNodes.has("placement")) {
                            placement.put("placement", placementsNodes.get("placement").getTextValue());
                        }
                        if (placementsNodes.has("appId")) {
                            placement.put("appId", placementsNodes.get("appId").getTextValue());
                        }
                        if (placementsNodes.has("appSignature")) {
                            placement.put("appSignature", placementsNodes.get("appSignature").getTextValue());
                        }
                        if (placementsNodes.has("location")) {
                            placement.put("location", placementsNodes.get("location").getTextValue());
                        }
                        if (placementsNodes.has("publisherId")) {
                            placement.put("publisherId", placementsNodes.get("publisherId").getTextValue());
                        }
                        if (placementsNodes.has("zoneId")) {
                            placement.put("zoneId", placementsNodes.get("zoneId").getTextValue());
                        }
                        if (placementsNodes.has("sdkKey")) {
                            placement.put("sdkKey", placementsNodes.get("sdkKey").getTextValue());
                        }
                        if (placementsNodes.has("instanceId")) {
                            placement.put("instanceId", placementsNodes.get("instanceId").getTextValue());
                        }
                        if (placementsNodes.has("sign")) {
                            placement.put("sign", placementsNodes.get("sign").getTextValue());
                        }
                        if (placementsNodes.has("unitId")) {
                            placement.put("unitId", placementsNodes.get("unitId").getTextValue());
                        }
                        if (placementsNodes.has("appid")) {
                            placement.put("appid", placementsNodes.get("appid").getTextValue());
                        }
                        if (placementsNodes.has("slotId")) {
                            placement.put("slotId", placementsNodes.get("slotId").getTextValue());
                        }
                        if (placementsNodes.has("key")) {
                            placement.put("key", placementsNodes.get("key").getTextValue());
                        }
                        if (placementsNodes.has("appKey")) {
                            placement.put("appKey", placementsNodes.get("appKey").getTextValue());
                        }
                        if (placementsNodes.has("apsSlotUuid")) {
                            placement.put("apsSlotUuid", placementsNodes.get("apsSlotUuid").getTextValue());
                        }
                        if (placementsNodes.has("_c")) {
                            // cR is stored with toString, that is, as JSON text: a number 2
                            // becomes "2", while a string "x" keeps its quotes and becomes
                            // "\"x\"", unlike the text keys above.
                            JsonNode creativeType = placementsNodes.get("_c");
                            if (creativeType.has("cR")) {
                                placement.put("cR", creativeType.get("cR").toString());
                            }
                        }
                        // The other text keys are the newer networks' placements (their adapters read
                        // "placementId", "adUnitId", "sellerId", "id", ...), kept as they are.
                        for (java.util.Iterator<Map.Entry<String, JsonNode>> fields = placementsNodes.getFields(); fields.hasNext(); ) {
                            Map.Entry<String, JsonNode> field = fields.next();
                            // Because putIfAbsent runs after the named checks, it never replaces
                            // their entries, so the cR taken from _c beats a top-level text cR.
                            // Non-text fields, such as _c itself, are skipped.
                            if (field.getValue().isTextual()) placement.putIfAbsent(field.getKey(), field.getValue().getTextValue());
                        }
                    }
                    adAdapterConfigBuilder.placement(placement);

                    // Short keys are renamed (aRT to adRequestTimeout, kvtT to priceThreshold, t
                    // to testMode, rSU to serverUrl), except aL. Values have mixed types: Integer,
                    // Long, Boolean, String, or the raw JsonNode for bR, bCs and vPs, so readers
                    // must cast per key.
                    Map<String, Object> ext = new HashMap<>();
                    if (adAdapter.has("ext")) {
                        JsonNode extNode = adAdapter.get("ext");
                        if (extNode.has("aL")) {
                            // getIntValue, getLongValue and getBooleanValue return 0 or false for
                            // nodes of the wrong kind, so "aRT": "30" given as a string stores 0,
                            // not 30.
                            ext.put("aL", extNode.get("aL").getIntValue());
                        }
                        if (extNode.has("aRT")) {
                            ext.put("adRequestTimeout", extNode.get("aRT").getIntValue());
                        }
                        if (extNode.has("bR")) {
                            ext.put("openZalnoNor", extNode.get("bR"));
                        }
                        if (extNode.has("kvtT")) {
                            ext.put("priceThreshold", extNode.get("kvtT").getLongValue());
                        }
                        if (extNode.has("t")) {
                            ext.put("testMode", extNode.get("t").getBooleanValue());
                        }
                        if (extNode.has("rSU")) {
                            ext.put("serverUrl", extNode.get("rSU").getTextValue());
                        }
                        if (extNode.has("bCs")) {
                            ext.put("bidders", extNode.get("bCs"));
                        }
                        if (extNode.has("vPs")) {
                            ext.put("hbValidPeriodSeconds", extNode.get("vPs"));
                        }
                    }
                    adAdapterConfigBuilder.ext(ext);

                    List<String> filterList = new ArrayList<>();
                    if (adAdapter.has("fLs")) {
                        for (JsonNode filter : adAdapter.get("fLs")) {
                            // Locale.ENGLISH keeps uppercasing independent of the default locale,
                            // so "interstitial" becomes "INTERSTITIAL" even under Turkish rules.
                            // Each element must be a string, or getTextValue gives null and
                            // toUpperCase throws.
                            filterList.add(filter.getTextValue().toUpperCase(Locale.ENGLISH));
                        }
                    }
                    adAdapterConfigBuilder.filterList(filterList);

                    // Scalar fields are set only when their key is present, leaving the builder's
                    // default otherwise. aLTS, aSTS, bRIS and bRFIS also appear on the selector or
                    // display strategy, and each level keeps its own copy; nothing is merged here.
                    if (adAdapter.has("aPI")) {
                        adAdapterConfigBuilder.adProviderId(adAdapter.get("aPI").getTextValue());
                    }
                    if (adAdapter.has("sI")) {
                        adAdapterConfigBuilder.sdkId(adAdapter.get("sI").getTextValue());
                    }
                    if (adAdapter.has("fI")) {
                        adAdapterConfigBuilder.factoryImplementation(adAdapter.get("fI").getTextValue());
                    }
                    if (adAdapter.has("cCT")) {
                        adAdapterConfigBuilder.creativeContentType(adAdapter.get("cCT").getTextValue());
                    }
                    if (adAdapter.has("iBA")) {
                        adAdapterConfigBuilder.iba(adAdapter.get("iBA").getBooleanValue());
                    }
                    if (adAdapter.has("aLTS")) {
                        adAdapterConfigBuilder.adapterLoadTimeoutSecs(adAdapter.get("aLTS").getIntValue());
                    }
                    if (adAdapter.has("aSTS")) {
                        adAdapterConfigBuilder.adapterShowTimeoutSecs(adAdapter.get("aSTS").getIntValue());
                    }
                    if (adAdapter.has("bRIS")) {
                        adAdapterConfigBuilder.bannerReloadIntervalSecs(adAdapter.get("bRIS").getIntValue());
                    }
                    if (adAdapter.has("bRFIS")) {
                        adAdapterConfigBuilder.bannerRefreshIntervalSecs(adAdapter.get("bRFIS").getIntValue());
                    }
                    // Adapters keep their JSON order in the list.
                    adAdapterConfigs.add(adAdapterConfigBuilder.build());
                }
                if (adSelector.has("i")) {
                    adSelectorConfigBuilder.id(adSelector.get("i").getTextValue());
                }
                if (adSelector.has("sTS")) {
                    adSelectorConfigBuilder.selectorTimeoutSecs(adSelector.get("sTS").getIntValue());
                }
                if (adSelector.has("aLTS")) {
                    adSelectorConfigBuilder.adapterLoadTimeoutSecs(adSelector.get("aLTS").getIntValue());
                }
                if (adSelector.has("bRIS")) {
                    adSelectorConfigBuilder.bannerReloadIntervalSecs(adSelector.get("bRIS").getIntValue());
                }
                if (adSelector.has("bRFIS")) {
                    adSelectorConfigBuilder.bannerRefreshIntervalSecs(adSelector.get("bRFIS").getIntValue());
                }
                if (adSelector.has("mI")) {
                    adSelectorConfigBuilder.maxIteration(adSelector.get("mI").getIntValue());
                }
                if (adSelector.has("mSS")) {
                    adSelectorConfigBuilder.maxStorageSize(adSelector.get("mSS").getIntValue());
                }

                List<String> stopConditionList = new ArrayList<>();
                // Stop conditions are uppercased with the same locale rule as the filter list.
                for (JsonNode stopCondition : adSelector.get("sCs")) {
                    stopConditionList.add(stopCondition.getTextValue().toUpperCase(Locale.ENGLISH));
                }
                // Selectors are keyed by i, so duplicates collapse: two selectors both with "i":
                // "main" leave only the later one. HashMap iteration also gives no guaranteed
                // order.
                adSelectorConfigs.put(adSelector.get("i").getTextValue(),
                        adSelectorConfigBuilder.adAdapterConfigs(adAdapterConfigs)
                                .stopConditions(stopConditionList)
                                .build());
            }

            // dS is optional; without it the display strategy is never set on the builder. Its id
            // is uppercased, and its other fields are copied as integers.
            if (adUnit.has("dS")) {
                NavidAdConfig.DisplayStrategyConfig.DisplayStrategyConfigBuilder strategyConfigBuilder = NavidAdConfig.DisplayStrategyConfig.builder();
                JsonNode displayStrategy = adUnit.get("dS");
                if (displayStrategy.has("i")) {
                    strategyConfigBuilder.id(displayStrategy.get("i").getTextValue().toUpperCase(Locale.ENGLISH));
                }
                if (displayStrategy.has("bRLIS")) {
                    strategyConfigBuilder.bannerRetryLoadIntervalSecs(displayStrategy.get("bRLIS").getIntValue());
                }
                if (displayStrategy.has("aSTS")) {
                    strategyConfigBuilder.adapterShowTimeoutSecs(displayStrategy.get("aSTS").getIntValue());
                }
                adUnitConfigBuilder.displayStrategyConfig(strategyConfigBuilder.build());
            }

            // Unit id and type are optional and copied only when present.
            if (adUnit.has("i")) {
                adUnitConfigBuilder.id(adUnit.get("i").getTextValue());
            }
            if (adUnit.has("t")) {
                adUnitConfigBuilder.type(adUnit.get("t").getTextValue());
            }

            // Units are added in JSON order, each with the selector map built for it above.
            adUnits.add(adUnitConfigBuilder.adSelectorConfigs(adSelectorConfigs).build());
        }
        return NavidAdConfig.builder().adUnits(adUnits).build();
    }
}
