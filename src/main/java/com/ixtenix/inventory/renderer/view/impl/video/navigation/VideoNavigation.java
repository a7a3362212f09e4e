/*
 * Builds the video's three overlays on a parent view group and switches them as playback changes.
 * addNavigationControls creates them once. onVideoStarted, onVideoStopped and onVideoCompleted
 * then move between the countdown and the replay button. Taps go to the callback; the mute state
 * lives here and flips on each tap. The on-methods do nothing until the controls exist, with
 * progressCircleView as the marker.
 */
package com.ixtenix.inventory.renderer.view.impl.video.navigation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixtenix.inventory.renderer.R;
import com.ixtenix.inventory.renderer.view.SizeUtils;

/**
 * The video's controls: a sound toggle bottom left, the seconds left bottom right while it plays,
 * and replay top left once it has ended.
 */
public class VideoNavigation {
    private static final int BUTTON_SIZE_DP = 40;
    /**
     * Both sizes are in dp and are turned into pixels for the context of each button.
     */
    private static final int MARGIN_DP = 20;

    private final VideoNavigationClickCallback callback;
    private ImageButton muteButton;
    private ImageButton replayButton;
    private ProgressCircleView progressCircleView;
    /**
     * Starts false, which matches the sound-on image set at creation; each tap flips it before the
     * callback is told.
     */
    private boolean mute;

    public VideoNavigation(VideoNavigationClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Shared layout for both buttons: a 40 dp square at the given gravity with a 20 dp margin on
     * every side. The transparent background and zero padding let the image fill the square.
     */
    private ImageButton button(Context context, int gravity) {
        ImageButton button = new ImageButton(context);
        int size = SizeUtils.dip2Px(BUTTON_SIZE_DP, context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, gravity);
        int margin = SizeUtils.dip2Px(MARGIN_DP, context);
        lp.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(lp);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    /** Adds the controls once; a replay adds none again. */
    public void addNavigationControls(ViewGroup parent) {
        // A second call returns here, so the buttons are not added to the parent twice.
        if (progressCircleView != null) return;
        Context context = parent.getContext();
        muteButton = button(context, Gravity.BOTTOM | Gravity.START);
        muteButton.setImageResource(R.drawable.o7clips_btn_sound_on);
        muteButton.setOnClickListener(v -> {
            mute = !mute;
            // The image is swapped first, so it already matches the new state when the callback
            // runs.
            muteButton.setImageResource(mute ? R.drawable.o7clips_btn_sound_off : R.drawable.o7clips_btn_sound_on);
            callback.onMuteButtonClicked(mute);
        });
        replayButton = button(context, Gravity.TOP | Gravity.START);
        replayButton.setImageResource(R.drawable.refresh);
        replayButton.setVisibility(View.GONE);
        replayButton.setOnClickListener(v -> {
            // Hidden at once, because a view that is GONE takes no clicks; further taps are
            // ignored until completion shows it again.
            replayButton.setVisibility(View.GONE);
            callback.onReplayButtonClicked();
        });
        progressCircleView = new ProgressCircleView(context);
        parent.addView(muteButton);
        parent.addView(replayButton);
        parent.addView(progressCircleView);
    }

    /**
     * Hides replay in case this is a restart after completion, then runs the countdown from
     * secondsLeft.
     */
    public void onVideoStarted(int secondsLeft) {
        if (progressCircleView == null) return;
        replayButton.setVisibility(View.GONE);
        progressCircleView.setVisibility(View.VISIBLE);
        progressCircleView.startProgress(secondsLeft);
    }

    public void onVideoStopped() {
        if (progressCircleView != null) progressCircleView.stopProgress();
    }

    /**
     * The countdown is stopped and hidden, and replay shows in its place; onVideoStarted reverses
     * this when playback begins again.
     */
    public void onVideoCompleted() {
        if (progressCircleView == null) return;
        progressCircleView.stopProgress();
        progressCircleView.setVisibility(View.GONE);
        replayButton.setVisibility(View.VISIBLE);
    }
}
