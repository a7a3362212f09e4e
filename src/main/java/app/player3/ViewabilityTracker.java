/*
 * Reports the player's viewable state to listeners and to the web player. A Handler schedules a
 * delayed TaskRunnable 500 ms after construction and again after each resume. Pause and destroy
 * drop every pending callback, and destroy also unregisters from ad-play and ready events. When an
 * ad starts or the player becomes ready, the last known state is sent again, but only once
 * viewable has a value.
 */
package app.player3;

import android.os.Handler;

import bus.EventRegistry;
import bus.ViewableListener;

import callbacks.AdPlayCallback;
import callbacks.ReadyCallback;

import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.pub.view.JWPlayerView;

import events.AdPlayEvent;

import eventtypes.AdEventType;
import eventtypes.PlayerEventType;

import java.util.concurrent.CopyOnWriteArraySet;

import lifecycle.DestroyObserver;
import lifecycle.LifecycleEvent;
import lifecycle.PauseObserver;
import lifecycle.ResumeObserver;

import strings.StringBuilderHelper;
import tasks.TaskRunnable;
import util.StringUtils;
import web.WebBridge;

public final class ViewabilityTracker implements ResumeObserver, PauseObserver, DestroyObserver, AdPlayCallback, ReadyCallback {

    public final JWPlayerView playerView;
    public final WebBridge webBridge;
    public final EventRegistry readyEvents;
    public final EventRegistry adEvents;
    /**
     * A boxed Boolean is used so that null can mean the state is not known yet.
     */
    public Boolean viewable = null;
    public Handler handler = null;
    public final CopyOnWriteArraySet<ViewableListener> viewableListeners = new CopyOnWriteArraySet<>();

    public ViewabilityTracker(LifecycleEventDispatcher lifecycle, JWPlayerView view, WebBridge bridge, EventRegistry ready, EventRegistry ad) {
        playerView = view;
        webBridge = bridge;
        readyEvents = ready;
        adEvents = ad;
        // new Handler() binds to the current thread's Looper, so the constructor must run on a
        // thread that has one.
        handler = new Handler();

        // Register for lifecycle events.
        lifecycle.addObserver(LifecycleEvent.ON_RESUME, this);
        lifecycle.addObserver(LifecycleEvent.ON_PAUSE, this);
        lifecycle.addObserver(LifecycleEvent.ON_DESTROY, this);

        // Register listeners for ads lifecycle.
        ad.register(AdEventType.AD_PLAY, this);

        // Register listener for player ready.
        ready.register(PlayerEventType.READY, this);

        // Report initial status after a short delay.
        handler.postDelayed(new TaskRunnable(this, 25), 500L);
    }

    @Override
    public void onResume() {
        handler.postDelayed(new TaskRunnable(this, 25), 500L);
    }

    @Override
    public void onPause() {
        // Passing null removes every pending callback and message on this handler, including a
        // delayed report that has not run yet.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        adEvents.unregister(AdEventType.AD_PLAY, this);
        readyEvents.unregister(PlayerEventType.READY, this);
    }

    /**
     * Report immediate change when an ad is about to play.
     */
    @Override
    public final void onAdPlay(AdPlayEvent event) {
        if (viewable != null) {
            notifyViewable(viewable);
        }
    }

    /**
     * Sets the flag on every listener, then evaluates a trigger('viewable', ...) call on
     * playerInstance in the web view. The payload's viewable field is 1 for viewable and 0
     * otherwise.
     */
    public final void notifyViewable(boolean b) {
        for (ViewableListener listener : viewableListeners) {
            listener.viewable = b;
        }
        String expr = StringUtils.concat("trigger('viewable', ", StringBuilderHelper.format(b ? 1 : 0, "{ \"viewable\": ", " }"), ");");
        webBridge.webView.evaluate("playerInstance." + expr, true);
    }

    @Override
    public final void onReady() {
        if (viewable != null) {
            notifyViewable(viewable);
        }
    }
}
