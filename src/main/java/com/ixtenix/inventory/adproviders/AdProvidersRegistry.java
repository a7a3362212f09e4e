/*
 * Keeps one sorted, case-insensitive adapter map per ad type, all created up front in the
 * constructor, plus one O7AdInfo instance. Callers fill the maps returned by getAdProvidersMap.
 * onPause and onResume pass activity lifecycle events to every adapter whose setup is done.
 */
package com.ixtenix.inventory.adproviders;

import android.app.Activity;

import com.ixtenix.inventory.adapters.BaseAdapter;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.utils.HandlerFactory;
import com.ixtenix.inventory.utils.O7AdInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Class for saving information related to ad providers, adapters
 *
 */
public class AdProvidersRegistry {

    /**
     * The outer map is written only in the constructor. The inner maps are ConcurrentSkipListMaps,
     * so adapters can be added while the lifecycle loops iterate them, without a
     * ConcurrentModificationException.
     */
    private final Map<O7AdType, Map<String, BaseAdapter>> mAdProvidersRegistry = new HashMap<>();
    private O7AdInfo o7AdInfo = null;

    public AdProvidersRegistry() {
        o7AdInfo = new O7AdInfo(HandlerFactory.createHandler(O7AdInfo.class));
        // With CASE_INSENSITIVE_ORDER, keys such as "Foo" and "foo" share one entry, and adapters
        // are visited in case-insensitive key order.
        mAdProvidersRegistry.put(O7AdType.INTERSTITIAL, new ConcurrentSkipListMap<String, BaseAdapter>(String.CASE_INSENSITIVE_ORDER));
        mAdProvidersRegistry.put(O7AdType.REWARDED, new ConcurrentSkipListMap<String, BaseAdapter>(String.CASE_INSENSITIVE_ORDER));
        mAdProvidersRegistry.put(O7AdType.BANNER, new ConcurrentSkipListMap<String, BaseAdapter>(String.CASE_INSENSITIVE_ORDER));
        mAdProvidersRegistry.put(O7AdType.NATIVE_AD, new ConcurrentSkipListMap<String, BaseAdapter>(String.CASE_INSENSITIVE_ORDER));
        mAdProvidersRegistry.put(O7AdType.GAME_AD_INLINE_BANNER, new ConcurrentSkipListMap<String, BaseAdapter>(String.CASE_INSENSITIVE_ORDER));
    }

    /**
     * Get the map with ad providers that match with given ad type.
     * @param type - ad type
     * @return map of providers.
     */
    public Map<String, BaseAdapter> getAdProvidersMap(O7AdType type) {
        // Returns null for any ad type not registered in the constructor. The map returned is the
        // live one, so a put on it changes the registry.
        return mAdProvidersRegistry.get(type);
    }

    /**
     * Returns instance of O7AdInfo.
     * @return instance of O7AdInfo
     */
    public O7AdInfo getO7AdInfo() {
        return o7AdInfo;
    }

    public void onPause(Activity activity) {
        for (Map<String, BaseAdapter> map : mAdProvidersRegistry.values()) {
            for (BaseAdapter adapter : map.values()) {
                // Adapters that have not finished setup are skipped.
                if (adapter.isSetupDone()) {
                    adapter.onPause(activity);
                }
            }
        }
    }

    public void onResume(Activity activity) {
        // The ad info is refreshed with the application context before any adapter resumes.
        o7AdInfo.refreshO7AdsInfo(activity.getApplicationContext());
        for (Map<String, BaseAdapter> map : mAdProvidersRegistry.values()) {
            for (BaseAdapter adapter : map.values()) {
                if (adapter.isSetupDone()) {
                    adapter.onResume(activity);
                }
            }
        }
    }
}
