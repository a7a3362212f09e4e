package com.ixtenix.funnetworks.ui.event;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that turns a view's touches into actions: a finger down presses it, lifting
 * the finger releases it, and a cancelled gesture cancels the press.
 */
public abstract class DefaultOnActionTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onPress(view, event);
                break;
            case MotionEvent.ACTION_UP:
                onRelease(view, event);
                break;
            case MotionEvent.ACTION_CANCEL:
                onCancel(view, event);
                break;
        }
        return true;
    }

    public abstract void onPress(View view, MotionEvent event);

    public abstract void onRelease(View view, MotionEvent event);

    public abstract void onCancel(View view, MotionEvent event);
}
