/*
 * Pushes time updates to two registries and stops around kind-1 ad breaks. startPolling builds a
 * TimeUpdateEvent from the PlayerController, dispatches it and queues pollTask on the handler;
 * removeCallbacks drops the queued run when an error arrives or a kind-1 break starts. The
 * suspended flag makes startPolling return at once until a kind-1 break ends or a lifecycle resume
 * arrives.
 */
package playerbridge;

import eventtypes.AdEvent;
import eventtypes.PlaybackAction;
import eventtypes.SetupEvent;
import eventtypes.TimeEvent;

import player.PlayerController;

import events.AdBreakEndEvent;
import events.AdBreakStartEvent;
import events.ErrorEvent;
import events.TimeUpdateEvent;

import listeners.AdBreakEndListener;
import listeners.AdBreakStartListener;
import listeners.ErrorListener;

import android.os.Handler;

import tasks.UpdatePriority;

import dispatch.ActionRegistry;
import dispatch.EventRegistry;

import lifecycle.LifecycleListener;
import lifecycle.ResumeEvent;

public final class ProgressPoller implements LifecycleListener, AdBreakEndListener, AdBreakStartListener, ErrorListener {
    /**
     * Assigned from outside; startPolling dereferences it without a check, so it must be set
     * before polling starts.
     */
    public PlayerController player;
    public final Handler handler;
    public final UpdatePriority pollTask;
    /**
     * startPolling dispatches to entries 0 and 1 only, so the array needs at least two.
     */
    public final ActionRegistry[] listeners;
    public boolean suspended;

    public ProgressPoller(Handler handler, ActionRegistry[] actionRegistryArr, EventRegistry eventRegistry, ActionRegistry actionRegistry, EventRegistry eventRegistry2) {
        UpdatePriority updatePriority = new UpdatePriority(this, 6);
        this.pollTask = updatePriority;
        this.suspended = false;
        this.listeners = actionRegistryArr;
        this.handler = handler;
        eventRegistry.register(AdEvent.AD_BREAK_START, this);
        eventRegistry.register(AdEvent.AD_BREAK_END, this);
        actionRegistry.register(PlaybackAction.ERROR, this);
        eventRegistry2.register(SetupEvent.SETUP, this);
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        if (adBreakStartEvent.kind == 1) {
            this.handler.removeCallbacks(this.pollTask);
            this.suspended = true;
        }
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        if (adBreakEndEvent.kind == 1) {
            this.suspended = false;
            PlayerController playerController = this.player;
            // Polling restarts here only for audio-only playback; otherwise it waits for another
            // startPolling call.
            if (playerController != null && playerController.isAudioOnly()) {
                startPolling();
            }
        }
    }

    // Sends the current time to the first two registries and reschedules itself every 50 ms.
    public final void startPolling() {
        if (this.suspended) {
            return;
        }
        // Removing first keeps at most one queued pollTask even when startPolling runs while one
        // is pending.
        this.handler.removeCallbacks(this.pollTask);
        PlayerController playerController = this.player;
        // With no playerSession no event is sent, but the next run is still queued; both values
        // are divided by 1000, so 12500 becomes 12.5.
        TimeUpdateEvent timeUpdateEvent = playerController.playerSession == null ? null : new TimeUpdateEvent(playerController.listener, playerController.getCurrentTime() / 1000.0d, playerController.getDuration() / 1000.0d);
        if (timeUpdateEvent != null) {
            for (int i = 0; i < 2; i++) {
                this.listeners[i].dispatch(TimeEvent.TIME, timeUpdateEvent);
            }
        }
        this.handler.postDelayed(this.pollTask, 50L);
    }

    @Override
    public final void onError(ErrorEvent errorEvent) {
        this.handler.removeCallbacks(this.pollTask);
    }

    @Override
    public final void onResume(ResumeEvent resumeEvent) {
        // Clears the flag without starting polling; a later startPolling call is still needed.
        this.suspended = false;
    }
}
