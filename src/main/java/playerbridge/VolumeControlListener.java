/*
 * Moves the activity's volume-key binding while media plays: before play the keys are tied to
 * stream 3, and pause or completion hands them back to the default. It listens on the ad registry
 * for before-play and on the action registry for pause and complete. Each handler ignores contexts
 * that aren't an Activity.
 */
package playerbridge;

import events.CompleteEvent;
import events.PauseEvent;

import listeners.BeforePlayListener;
import listeners.CompleteListener;
import listeners.PauseListener;

import eventtypes.AdEvent;
import eventtypes.PlaybackAction;

import android.app.Activity;
import android.content.Context;

import dispatch.ActionRegistry;
import dispatch.EventRegistry;

public final class VolumeControlListener implements BeforePlayListener, PauseListener, CompleteListener {
    public final Context context;

    public VolumeControlListener(Context context, ActionRegistry actionRegistry, EventRegistry eventRegistry) {
        this.context = context;
        eventRegistry.register(AdEvent.BEFORE_PLAY, this);
        actionRegistry.register(PlaybackAction.COMPLETE, this);
        actionRegistry.register(PlaybackAction.PAUSE, this);
    }

    // Volume keys control the music stream (3) while an ad is about to play.
    @Override
    public final void onBeforePlay() {
        Context context = this.context;
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(3);
        }
    }

    // Integer.MIN_VALUE restores the default stream type.
    @Override
    public final void onPause(PauseEvent pauseEvent) {
        Context context = this.context;
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(Integer.MIN_VALUE);
        }
    }

    /**
     * Completion undoes onBeforePlay the same way a pause does.
     */
    @Override
    public final void onComplete(CompleteEvent completeEvent) {
        Context context = this.context;
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(Integer.MIN_VALUE);
        }
    }
}
