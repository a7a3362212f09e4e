package com.ixtenix.funnetworks.ui.event;

import android.view.MotionEvent;
import android.view.View;

/**
 * DefaultOnActionTouchListener for views touched by more than one finger: any finger down
 * presses the view and any finger lifted releases it.
 */
public abstract class MultiTouchOnActionTouchListener extends DefaultOnActionTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                onPress(view, event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                onRelease(view, event);
                return true;
        }
        return super.onTouch(view, event);
    }
}
