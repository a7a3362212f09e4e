/*
 * Shows a countdown badge in the bottom-end corner of its parent: a circle drawable with a
 * centered white monospace count of seconds. startProgress sets the count, then on the main thread
 * draws it and starts a one-second StopWatchTimer. Each firing arrives on the timer's thread, and
 * timeLimitReached posts back to the main thread to decrement, redraw and restart the timer until
 * the count is below one. stopProgress drops pending posts and stops the timer. The badge is
 * square, sized at first measure to an eighth of the smaller available dimension.
 */
package com.ixtenix.inventory.renderer.view.impl.video.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.inventory.renderer.R;
import com.ixtenix.inventory.renderer.view.SizeUtils;
import com.ixtenix.inventory.renderer.view.impl.video.stopwatch.StopWatchTimer;
import com.ixtenix.inventory.renderer.view.impl.video.stopwatch.StopWatchTimerCallback;

public class ProgressCircleView extends FrameLayout implements StopWatchTimerCallback {
    private static final long ONE_SECOND = 1000L;

    /**
     * Seconds left on the badge; only changed inside runnables posted to the main thread, apart
     * from the initial assignment in startProgress.
     */
    private int elapsedDuration;

    /**
     * Side length in pixels; zero until the first onMeasure, then fixed.
     */
    private int size;
    private Handler uiHandler;
    private StopWatchTimer stopWatchTimer;
    private TextView remaining;

    /* package */
    ProgressCircleView(Context context) {
        super(context);
        uiHandler = new Handler(Looper.getMainLooper());
        stopWatchTimer = new StopWatchTimer(this, "o7IRVP-PCV");

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        lp.rightMargin = SizeUtils.dip2Px(20, context);
        lp.bottomMargin = SizeUtils.dip2Px(20, context);
        setLayoutParams(lp);

        int padding = SizeUtils.dip2Px(5, context);
        setPadding(padding, padding, padding, padding);

        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(View.VISIBLE);

        setupBackground(context);
        setupCounter(context);
    }

    private String getDurationString() {
        // Pads to two digits: 7 gives "07", 0 gives "00", and 12 stays "12".
        return elapsedDuration < 10 ? "0" + elapsedDuration : "" + elapsedDuration;
    }

    private void setText(String text) {
        int len = text.length();
        // shrink the text as more digits have to fit into the circle
        float textSize = size / (1.0f + 1.0f + 0.6666667f * (len - 2) + 0.5f);
        remaining.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        remaining.setText(text);
    }

    private void setupBackground(Context context) {
        ImageView circle = new ImageView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        circle.setLayoutParams(lp);
        circle.setScaleType(ImageView.ScaleType.FIT_XY);
        circle.setImageDrawable(getResources().getDrawable(R.drawable.o7video_renderer_counter_circle));
        addView(circle);
    }

    private void setupCounter(Context context) {
        remaining = new TextView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        remaining.setLayoutParams(lp);
        remaining.setTextColor(Color.WHITE);
        remaining.setTypeface(Typeface.MONOSPACE);
        addView(remaining);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (size == 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // A 1080 x 1920 measure gives 1080 / 8 = 135 px; later passes keep this value even if
            // the parent's size changes.
            size = (int) (Math.min(width, height) / 8.0f);
        }
        // Both specs are EXACTLY size, so the badge is square whatever the parent offers.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    /* package */
    void startProgress(int videoDuration) {
        // Clears an earlier countdown's pending posts and timer so it does not keep ticking
        // alongside the new one.
        stopProgress();

        elapsedDuration = videoDuration;
        uiHandler.post(() -> {
            setText(getDurationString());
            stopWatchTimer.start(ONE_SECOND, true);
        });
    }

    /* package */
    void stopProgress() {
        // Drops every pending runnable on this handler, queued ticks included, before the timer is
        // cancelled.
        uiHandler.removeCallbacksAndMessages(null);
        stopWatchTimer.stop();
    }

    @Override
    public void timeLimitReached(StopWatchTimer timer, boolean timerLimitReached, Runnable callback) {
        uiHandler.post(() -> {
            // Starting from 3, the badge shows 03, 02, 01, 00; the tick after 00 stops the
            // countdown without redrawing, so 00 stays visible.
            if (elapsedDuration < 1) {
                stopProgress();
            } else {
                --elapsedDuration;
                setText(getDurationString());
                // Each tick restarts the timer with cleared elapsed time, so the next second
                // counts from this callback and the posting delay adds up over the countdown.
                timer.start(ONE_SECOND, true);
            }
        });
    }
}
