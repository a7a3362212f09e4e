/*
 * Turns raw touch events into clicks. A press counts only when its up event comes less than a
 * second after the down event and less than 15 dp from where it started, so swipes and long holds
 * are ignored. The down event records the start time and position that the up event is checked
 * against, and every event is consumed.
 */
package com.ixtenix.inventory.renderer.view.click;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.inventory.renderer.view.SizeUtils;

public abstract class OnClickNoSwipeListenerImpl implements View.OnTouchListener {

    private static final int MAX_CLICK_DURATION = 1000;

    /**
     * Measured in dp, because SizeUtils.distance converts the pixel distance before the
     * comparison.
     */
    private static final int MAX_CLICK_DISTANCE = 15;

    private long pressStartTime;

    private float pressedX;

    private float pressedY;

    public abstract void onClicked();

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean handled;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressStartTime = System.currentTimeMillis();
                pressedX = event.getX();
                pressedY = event.getY();
                handled = true;
                break;

            // A cancelled gesture is consumed without a click. Its stored press state is
            // overwritten by the next down event.
            case MotionEvent.ACTION_CANCEL:
                handled = true;
                break;

            case MotionEvent.ACTION_UP:

                boolean isWithinClickDuration = isWithinClickTime();
                boolean isWithinClickDistance = isWithinClickDistance(event, v.getContext());

                // Both limits are strict, so exactly 1000 ms or 15 dp is not a click.
                boolean isClick = isWithinClickDuration && isWithinClickDistance;

                if (isClick) {
                    onClicked();
                }

                handled = true;
                break;

            // Moves are consumed with no effect. Only the up position counts for the distance
            // check.
            default:
                handled = true;
        }

        return handled;
    }

    private boolean isWithinClickTime() {
        long duration = System.currentTimeMillis() - pressStartTime;
        return duration < MAX_CLICK_DURATION;
    }

    private boolean isWithinClickDistance(MotionEvent event, Context context) {
        float distance = SizeUtils.distance(pressedX, pressedY, event.getX(), event.getY(), context);
        return distance < MAX_CLICK_DISTANCE;
    }
}
