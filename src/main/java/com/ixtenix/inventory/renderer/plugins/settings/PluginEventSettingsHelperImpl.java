/*
 * Converts a PluginEventSettings into lookup maps and runs delayed actions on stopwatch timers.
 * prepareSettingsWithDefaults must run before the map getters return anything. It fills empty
 * settings with caller defaults and records which ones were defaulted. It then files each value in
 * the integer map when it parses, in the string map otherwise, or in neither when it is "never".
 * Timers started here sit in a lock-guarded list so stopTimers and resumeTimers reach all of them,
 * and timeLimitReached runs a timer's runnable and drops that timer.
 */
package com.ixtenix.inventory.renderer.plugins.settings;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtenix.inventory.renderer.core.ContextProvider;
import com.ixtenix.inventory.renderer.view.impl.video.stopwatch.StopWatchTimer;
import com.ixtenix.inventory.renderer.view.impl.video.stopwatch.StopWatchTimerCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginEventSettingsHelperImpl implements PluginEventSettingsHelper, StopWatchTimerCallback {
    /**
     * A setting with this value is left out of both maps, so a lookup for that option finds no
     * entry.
     */
    public static final String NEVER = "never";

    private Logger log = LoggerFactory.getLogger("O7InvRen");

    private PluginEventSettings pluginEventSettings;
    private Map<PluginEventSettingsOptions, String> eventStringSettingsMap = new HashMap<>();
    private Map<PluginEventSettingsOptions, Integer> eventIntSettingsMap = new HashMap<>();
    /**
     * Options whose current value was supplied by setDefaults rather than by the settings object.
     */
    private List<PluginEventSettingsOptions> eventSettingsWithDefaultValueList = new ArrayList<>();
    /**
     * Timers whose runnable has not run yet; timeLimitReached removes each one after its callback.
     */
    private List<StopWatchTimer> stopWatchTimerList = new ArrayList<>();
    private Lock stopwatchTimerListLock = new ReentrantLock();

    public PluginEventSettingsHelperImpl(PluginEventSettings pluginEventSettings) {
        this.pluginEventSettings = pluginEventSettings;
    }

    /**
     * Example: "5" goes into the integer map when PluginEventSettingsUtil yields an integer for
     * it, any other non-"never" text goes into the string map, and "never" is skipped.
     */
    private void insertIntoMap(String value, PluginEventSettingsOptions option) {
        if(!NEVER.equals(value)) {
            Integer intValue = PluginEventSettingsUtil.getIntFromString(value);
            if (intValue != null) {
                eventIntSettingsMap.put(option, intValue);
            } else {
                eventStringSettingsMap.put(option, value);
            }
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either case is replaced by the default
     * and the option is recorded as defaulted.
     */
    private void setDefaults(String defaultShowCloseButtonAfter, String defaultEnableClickAfter) {
        if(TextUtils.isEmpty(pluginEventSettings.getShowCloseButtonAfter())) {
            pluginEventSettings.setShowCloseButtonAfter(defaultShowCloseButtonAfter);
            eventSettingsWithDefaultValueList.add(PluginEventSettingsOptions.SHOW_CLOSE_BUTTON_AFTER);
        }

        if(TextUtils.isEmpty(pluginEventSettings.getEnableClickAfter())) {
            pluginEventSettings.setEnableClickAfter(defaultEnableClickAfter);
            eventSettingsWithDefaultValueList.add(PluginEventSettingsOptions.ENABLE_CLICK_AFTER);
        }
    }

    @Override
    public Map<PluginEventSettingsOptions, Integer> getEventIntSettingsMap() {
        return eventIntSettingsMap;
    }

    @Override
    public Map<PluginEventSettingsOptions, String> getEventStringSettingsMap() {
        return eventStringSettingsMap;
    }

    @Override
    public boolean isEventSettingUsingDefaultValue(PluginEventSettingsOptions event) {
        return eventSettingsWithDefaultValueList.contains(event);
    }

    @Override
    public void prepareSettingsWithDefaults(String defaultShowCloseButtonAfter, String defaultEnableClickAfter) {
        setDefaults(defaultShowCloseButtonAfter, defaultEnableClickAfter);

        // Classification runs after setDefaults so that empty values have already been replaced
        // before they are filed.
        insertIntoMap(pluginEventSettings.getShowCloseButtonAfter(), PluginEventSettingsOptions.SHOW_CLOSE_BUTTON_AFTER);
        insertIntoMap(pluginEventSettings.getEnableClickAfter(), PluginEventSettingsOptions.ENABLE_CLICK_AFTER);
    }

    @Override
    public void resumeTimers() {
        log.debug("resumeTimers");

        stopwatchTimerListLock.lock();
        try {
            for (StopWatchTimer stopWatchTimer : stopWatchTimerList) {
                log.debug("resumeTimers - timerName = {}", stopWatchTimer.getTimerThreadName());
                stopWatchTimer.resume();
            }
        } finally {
            stopwatchTimerListLock.unlock();
        }
    }

    /**
     * Returns a wrapper instead of posting at once. The context and activity are resolved only
     * when the wrapper runs, and if either is null then, the runnable is dropped with a log line.
     */
    @Override
    public Runnable runOnUiThread(Runnable runnable, ContextProvider contextProvider) {
        return () -> {
            if(contextProvider == null) {
                log.debug("runOnUiThread - contextProvider = null");
                return;
            }

            Activity activity = contextProvider.getActivity();
            if(activity == null) {
                log.debug("runOnUiThread - activity = null");
                return;
            }
            activity.runOnUiThread(runnable);
        };
    }

    @Override
    public void startTimerForRunnable(int timerDuration, Runnable runnable) {
        log.debug("startTimerForRunnable - timerDurationSecs = {}", timerDuration);

        // Names count up from the pending-timer count, so with two timers pending the next one is
        // "pEST-3". Because fired timers are removed from the list, a name can repeat.
        String timerName = String.format("pEST-%s", stopWatchTimerList.size() + 1);

        log.debug("startTimerForRunnable - name = {}", timerName);

        StopWatchTimer stopWatchTimer = new StopWatchTimer(this, timerName);

        stopwatchTimerListLock.lock();
        try {
            stopWatchTimerList.add(stopWatchTimer);
            // The duration is given in seconds and converted to milliseconds, so 5 becomes 5000.
            // The timer is added to the list before it starts, so it is present when
            // timeLimitReached checks for it.
            stopWatchTimer.start(timerDuration * 1000, false, runnable);
        } finally {
            stopwatchTimerListLock.unlock();
        }
    }

    @Override
    public void stopTimers() {
        log.debug("stopTimers");

        stopwatchTimerListLock.lock();
        try {
            // Stopped timers stay in the list, so a later resumeTimers call can continue them.
            for (StopWatchTimer stopWatchTimer : stopWatchTimerList) {
                log.debug("stopTimers - timerName = {} - elapsedTime = {}", stopWatchTimer.getTimerThreadName(), stopWatchTimer.getElapsedTime());
                stopWatchTimer.stop();
            }
        } finally {
            stopwatchTimerListLock.unlock();
        }
    }

    /**
     * The contains check lets the callback run only for a timer this helper still tracks. Removing
     * the timer right after the callback means its runnable runs at most once. The callback runs
     * while the list lock is held.
     */
    @Override
    public void timeLimitReached(StopWatchTimer timer, boolean hasBeenStopped, Runnable callbackRunnable) {
        stopwatchTimerListLock.lock();
        try {
            if(stopWatchTimerList.contains(timer)) {
                callbackRunnable.run();
                stopWatchTimerList.remove(timer);
            }
        } finally {
            stopwatchTimerListLock.unlock();
        }
    }
}
