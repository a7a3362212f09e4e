// Stand-in for the Unity engine's player view (the engine is not in this repository): a plain
// view of one solid colour. What the app sends to the engine (UnitySendMessage) is printed, one
// line each; the rest only keeps the state that the activity asks of it.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private final IUnityPlayerLifecycleEvents lifecycleEvents;
    private boolean paused;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
        setBackgroundColor(Color.rgb(0x1E, 0x5A, 0x8C));
        setFocusable(true);
    }

    /** The engine's inbox: each message the app sends is printed as one line. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("engine <- " + gameObject + "." + method + "(" + message + ")");
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }

    public void lowMemory() {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
    }
}
