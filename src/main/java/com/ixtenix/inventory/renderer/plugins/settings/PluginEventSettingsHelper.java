/*
 * Declares the contract for a plugin's timed events. Settings are kept in an int map and a string
 * map, both keyed by PluginEventSettingsOptions, and can be filled from two default strings.
 * Timers can be started for a runnable, stopped and resumed.
 */
package com.ixtenix.inventory.renderer.plugins.settings;

import com.ixtenix.inventory.renderer.core.ContextProvider;

import java.util.Map;

/**
 * A plugin's timed events: their values and the timers that run them.
 */
public interface PluginEventSettingsHelper {
    Map<PluginEventSettingsOptions, Integer> getEventIntSettingsMap();

    Map<PluginEventSettingsOptions, String> getEventStringSettingsMap();

    boolean isEventSettingUsingDefaultValue(PluginEventSettingsOptions event);

    void prepareSettingsWithDefaults(String defaultShowCloseButtonAfter, String defaultEnableClickAfter);

    void resumeTimers();

    Runnable runOnUiThread(Runnable runnable, ContextProvider contextProvider);

    void startTimerForRunnable(int timerDuration, Runnable runnable);

    void stopTimers();
}
