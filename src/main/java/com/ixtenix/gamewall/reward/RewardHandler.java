/*
 * Drives a timed reward. Once a configured interval has passed since the last collection, stored
 * as a timestamp preference, the reward becomes active; collecting it restarts the wait.
 * onConfigurationUpdate enables or disables the reward and starts the countdown. One
 * CountDownTimer fires once to switch the state to active; a second runs only while a listener is
 * set and pushes the remaining time every second. Active changes go to the engine through
 * EngineNotifier. State and time left go to the single RewardListener attached through
 * ViewSubscription.
 */
package com.ixtenix.gamewall.reward;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;

import com.ixtenix.gamewall.GameWallInterface;
import com.ixtenix.gamewall.configuration.GWConfiguration;
import com.ixtenix.gamewall.data.GWReward;
import com.ixtenix.gamewall.utils.CommonUtils;
import com.ixtenix.gamewall.utils.EventHelper;

public class RewardHandler {
    private static final String PREFS_KEY_PREV_TIMESTAMP = "rewardIcon";
    private static final int COUNT_DOWN_INTERVAL_MS = 1000;

    private final Context context;
    private final EngineNotifier engineNotifier;

    private CountDownTimerActiveImpl activeCountDown;
    private CountDownTimerTickImpl tickCountDown;
    private GWConfiguration config;
    private RewardListener listener;
    /**
     * Stays null until the first check, so the first setActive always reaches the engine, even
     * with false.
     */
    private Boolean active = null;
    private boolean available;

    private long millisUntilFinished;
    /**
     * The wait length and its start on the elapsed-realtime clock let setListener work out the
     * remaining time for a listener attached partway through the wait.
     */
    private long millisCountDown;
    private long startedTimestamp;

    public RewardHandler(Context context, GameWallInterface engine) {
        this.context = context;
        this.engineNotifier = new EngineNotifier(engine);
    }

    private void cancelActiveCountDown() {
        if (activeCountDown != null) {
            activeCountDown.cancel();
            activeCountDown = null;
        }
    }

    private void cancelTickCountDown() {
        if (tickCountDown != null) {
            tickCountDown.cancel();
            tickCountDown = null;
        }
    }

    /**
     * rewardInterval is in milliseconds. With an interval of 3600000 and a collection 1000000 ms
     * ago, the wait is 2600000 ms. The reward goes inactive, the listener sees 2600000, and the
     * one-shot timer fires after 2600000 ms.
     */
    private void checkReward(int rewardInterval) {
        long collectedTimestamp = CommonUtils.getLongPreference(context, PREFS_KEY_PREV_TIMESTAMP);
        long millisSinceLastCollection = System.currentTimeMillis() - collectedTimestamp;
        // Both timers are cancelled first, so a repeated configuration update does not leave two
        // timers running.
        cancelActiveCountDown();
        cancelTickCountDown();
        if (millisSinceLastCollection >= rewardInterval) {
            setActive(true);
            millisUntilFinished = 0;
            notifyListener();
        } else {
            startedTimestamp = SystemClock.elapsedRealtime();
            millisCountDown = millisUntilFinished = rewardInterval - millisSinceLastCollection;

            setActive(false);
            notifyListener();
            startActiveCountDown();
            if (listener != null) {
                // The tick timer starts only when a listener is present; otherwise setListener
                // starts it when one arrives.
                startTickCountDown(millisUntilFinished);
            }
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onUpdate(isActive(), millisUntilFinished);
        }
    }

    private GWReward prepareRewardClaimData() {
        return new GWReward(config.getRewardAmount(), config.getRewardAmount(), "reward", "reward", "reward",
                "", "gc");
    }

    /**
     * An unchanged value returns early, so the engine only hears about real transitions.
     */
    private void setActive(boolean newValue) {
        if (active != null && active == newValue) {
            return;
        }
        active = newValue;
        engineNotifier.onActiveChanged(newValue);
    }

    private void startActiveCountDown() {
        activeCountDown = new CountDownTimerActiveImpl(millisUntilFinished);
        activeCountDown.start();
    }

    private void startTickCountDown(long millisInFuture) {
        tickCountDown = new CountDownTimerTickImpl(millisInFuture);
        tickCountDown.start();
    }

    public boolean isActive() {
        return active != null && active;
    }

    public boolean isAvailable() {
        return available;
    }

    public void onConfigurationUpdate(GWConfiguration newConfig) {
        this.config = newConfig;
        if (newConfig != null && newConfig.isRewardEnabled()) {
            available = true;
            // The configured interval is in seconds and is converted to milliseconds here.
            checkReward(newConfig.getRewardInterval() * 1000);
        } else {
            available = false;
            cancelActiveCountDown();
            cancelTickCountDown();
        }
    }

    public void onRewardCollected() {
        // The timestamp is saved before re-running the configuration update, so checkReward sees
        // almost no elapsed time and restarts the full wait.
        CommonUtils.setLongPreference(context, PREFS_KEY_PREV_TIMESTAMP, System.currentTimeMillis());
        onConfigurationUpdate(config);
        // Both this line and the event call read config, so config must be non-null here.
        engineNotifier.onCollected(prepareRewardClaimData().toJson());
        EventHelper.onRewardEvent("reward-gw", config.getRewardAmount());
    }

    public void registerListener(View view, RewardListener listener) {
        ViewSubscription.attach(view, this, listener);
    }

    /**
     * A tick timer left by a previous listener is cancelled when the listener is replaced or
     * cleared. A new timer resumes from the remaining time: a 60000 ms wait started 15000 ms ago
     * resumes ticking at 45000.
     */
    void setListener(RewardListener listener) {
        if (this.listener != null || listener == null) {
            cancelTickCountDown();
        }
        this.listener = listener;
        if (listener != null) {
            if (available) {
                // active is unboxed here. This is safe because onConfigurationUpdate sets
                // available to true only just before checkReward sets active.
                if (!active) {
                    startTickCountDown(millisCountDown - (SystemClock.elapsedRealtime() - startedTimestamp));
                }
            }
        }
        notifyListener();
    }


    private class CountDownTimerActiveImpl extends CountDownTimer {

        private CountDownTimerActiveImpl(long millisInFuture) {
            // An interval of Integer.MAX_VALUE means this timer is used only for its onFinish
            // call.
            super(millisInFuture, Integer.MAX_VALUE);
        }

        @Override
        public void onFinish() {
            setActive(true);
            millisUntilFinished = 0;
            notifyListener();
        }

        @Override
        public void onTick(long l) {

        }
    }

    private class CountDownTimerTickImpl extends CountDownTimer {
        private CountDownTimerTickImpl(long millisInFuture) {
            super(millisInFuture, COUNT_DOWN_INTERVAL_MS);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long tickUntilFinished) {
            // Only this callback refreshes the time left during the wait, so without a listener
            // the field keeps its starting value until activation zeroes it.
            millisUntilFinished = tickUntilFinished;
            notifyListener();
        }
    }
}
