/*
 * Plays a VAST video ad full screen for the ad instance named by the "adInstance" intent extra.
 * Each playback milestone fires the model's tracking URLs and passes a matching script call
 * through Communication. Playback runs only while three conditions hold at once: the activity is
 * resumed, its window has focus, and the video surface exists. Each condition moves a shared
 * counter, a fresh O7MediaPlayer is built and prepared when the counter reaches three, and it is
 * released when the counter drops. A 250 ms timer polls the player on the main thread to drive the
 * countdown, quartile reporting, stall detection and the saved position, while overlay controls
 * built in onCreate are switched by posted VASTCommunication calls.
 */
package com.ixtenix.inventory.s2s.presenters.vast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.R;
import com.ixtenix.inventory.barcode.AdBarcodePainter;
import com.ixtenix.inventory.s2s.O7S2SAdType;
import com.ixtenix.inventory.s2s.presenters.vast.interfaces.MainCommunication;
import com.ixtenix.inventory.s2s.presenters.vast.interfaces.VASTCommunication;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import o7.org.nexage.sourcekit.util.HttpTools;
import o7.org.nexage.sourcekit.vast.model.TRACKING_EVENTS_TYPE;
import o7.org.nexage.sourcekit.vast.model.VASTModel;

public class O7VASTAdActivity extends Activity implements SurfaceHolder.Callback, VASTCommunication {

    /**
     * Divisor for the side of every square overlay control: the side is the smaller parent
     * dimension over 12, so a 1080x1920 layout gives 90 px controls.
     */
    private static final float BTN_RATIO = 12.0f;

    private static final String TAG = Logger.createTag(O7VASTAdActivity.class);
    /**
     * Value of resumed at which all three readiness signals (onResume, window focus, surface
     * created) have arrived and playback may run.
     */
    private static final int PLAY_STATE = 3;

    private O7MediaPlayer mediaPlayer;
    private RelativeLayout rootLayout;
    private SurfaceView surfaceView;
    private ImageButton closeButton;
    private ImageButton replayButton;
    private MuteButton muteButton;
    private CounterCircle counterCircle;
    private ProgressBar progressBar;
    private ScheduledThreadPoolExecutor timer;
    /**
     * Key of this ad instance, read from the "adInstance" extra and passed to every Communication
     * call; it stays null when onCreate finishes early for a restored state.
     */
    private String hash;
    /**
     * Set only on the main thread by enableClick; until then taps on the video area do nothing.
     */
    private boolean clickEnabled;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handle of the current polling task, kept so it can be cancelled before a new one starts or
     * when the player is torn down.
     */
    private ScheduledFuture progressBarTimer;
    /**
     * Index of the next milestone to report, from 0 (start) to 4 (completion); after completion it
     * becomes 5, which no switch case matches.
     */
    private int quartile;
    /**
     * Counts readiness signals: resume increments it and pause decrements it. It starts at 0, so
     * playback waits for three increments without matching decrements.
     */
    private int resumed;
    /**
     * Last position in ms seen while playing. The next player seeks here, so a pause and resume
     * continues instead of restarting, and a value above 0 marks a pause or resume as happening
     * mid-playback.
     */
    private int lastValidPos;
    /**
     * Orientation at creation. It is used to lock the screen and to pick the opposite orientation
     * when the video aspect does not match.
     */
    int startupOrientation;

    /**
     * Surface size last applied, so layout passes that produce the same result leave the surface
     * alone.
     */
    private int prevSurfaceWidth;
    private int prevSurfaceHeight;

    /**
     * Reports at most one milestone per call. The current percentage is compared with 25 times the
     * next quartile index, and only that quartile is reported and advanced. A jump past several
     * boundaries is therefore reported over successive polls, one per tick.
     */
    private void checkQuartiles(MediaPlayer mp, int pos) {
        int duration = ((O7MediaPlayer) mp).o7GetDuration();

        // A duration of 0 means it is not known yet (o7GetDuration returns 0 on failure), and
        // dividing by it would throw.
        if (duration == 0) return;

        // Integer percentage. For a 20000 ms video at pos 5000, p is 25, which meets 25 * 1 when
        // quartile is 1, so the first quartile is reported.
        int p = pos * 100 / duration;

        if (p < 25 * quartile) return;

        switch (quartile) {
        case 0:
            reportStart();
            break;

        case 1:
            reportFirstQuartile();
            break;

        case 2:
            reportSecondQuartile();

            break;

        case 3:
            reportThirdQuartile();
            break;

        case 4:
            reportCompletion();
            break;
        }

        Logger.debug(TAG, "quartile = %s", quartile);

        quartile++;
    }

    /**
     * Opens the click-through URL only when some installed activity can handle it. In that case
     * click tracking fires first, then the ad finishes so the user lands in the opened app.
     */
    private void clicked() {
        String clickURL = Communication.getVastModel(hash).getVideoClicks().getClickThrough();

        // Any exception raised while reading, parsing or launching the URL is swallowed, and the
        // ad keeps playing.
        try {
            Uri p = Uri.parse(clickURL);

            Intent i = new Intent(Intent.ACTION_VIEW, p);
            if (getPackageManager().resolveActivity(i, PackageManager.GET_INTENT_FILTERS) != null) {
                reportClick();
                startActivity(i);
                finish();
            }

        } catch (Exception e) {

        }

    }

    private boolean closeUponCompletion() {
        return Communication.closeUponCompletion(hash);
    }

    /**
     * Builds the close button as a right-aligned square sized from the parent on its first
     * measure. It starts hidden and is shown later through enableCloseButton.
     */
    private void createCloseButton() {
        closeButton = new ImageButton(this) {
                    private int size;

                    {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        setLayoutParams(layoutParams);
                        setScaleType(ScaleType.FIT_XY);
                        setPadding(0, 0, 0, 0);
                    }

                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // The size is computed once, on the first measure pass, and reused for
                        // every later pass.
                        if (size == 0) {
                            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
                            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

                            size = (int)(Math.min(parentWidth, parentHeight) / BTN_RATIO);

                            Logger.debug(TAG, "parentWidth = %s", parentWidth);
                            Logger.debug(TAG, "parentHeight = %s", parentHeight);
                            Logger.debug(TAG, "size = %s", size);
                        }

                        // Forces an exact square of the computed size, overriding the MATCH_PARENT
                        // layout params.
                        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
                    }
        };

        // A gray multiply filter darkens the icon while the finger is down.
        final PorterDuffColorFilter pressedColorFilter = new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

        closeButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override public boolean onTouch(View v, MotionEvent event) {
                        // Events whose first pointer is not id 0 are consumed here and never reach
                        // the click listener.
                        if (event.getPointerId(0) != 0) return true;

                        final int action = event.getAction() & MotionEvent.ACTION_MASK;

                        switch (action) {
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_POINTER_DOWN:
                            ((ImageView)v).setColorFilter(null);
                            break;

                        case MotionEvent.ACTION_DOWN:
                            ((ImageView)v).setColorFilter(pressedColorFilter);
                            break;

                        case MotionEvent.ACTION_UP:
                            ((ImageView)v).setColorFilter(null);
                            break;
                        }

                        // Returning false lets normal click handling run after the tint change.
                        return false;
                    }
        });

        Drawable d = getResources().getDrawable(R.drawable.o7clips_btn_close);
        closeButton.setImageDrawable(d);

        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setVisibility(View.VISIBLE);

        closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        reportClose();
                        finish();
                    }
                });

        // Hiding goes through the main handler, so it takes effect on a later main-thread turn
        // rather than immediately.
        disableCloseButton();

        rootLayout.addView(closeButton);
    }

    private void createCounterCircle() {
        counterCircle = new CounterCircle();
        rootLayout.addView(counterCircle);
    }

    private void createMediaPlayer() {
        mediaPlayer = new O7MediaPlayer();
    }

    private void createMuteButton() {
        muteButton = new MuteButton();
        rootLayout.addView(muteButton);
    }

    private void createProgressBar() {
        progressBar = new ProgressBar(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        progressBar.setLayoutParams(layoutParams);

        rootLayout.addView(progressBar);
    }

    /**
     * Built the same way as the close button (square, tinted on touch) but aligned left. A tap
     * restarts playback from the beginning, and the button starts hidden until enableReplayButton.
     */
    private void createReplayButton() {
        replayButton = new ImageButton(this) {
            private int size;

            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                setLayoutParams(layoutParams);
                setScaleType(ScaleType.FIT_XY);
                setPadding(0, 0, 0, 0);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (size == 0) {
                    int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
                    int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

                    size = (int)(Math.min(parentWidth, parentHeight) / BTN_RATIO);

                    Logger.debug(TAG, "parentWidth = %s", parentWidth);
                    Logger.debug(TAG, "parentHeight = %s", parentHeight);
                    Logger.debug(TAG, "size = %s", size);
                }

                super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
            }
        };

        final PorterDuffColorFilter pressedColorFilter = new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

        replayButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override public boolean onTouch(View v, MotionEvent event) {
                        if (event.getPointerId(0) != 0) return true;

                        final int action = event.getAction() & MotionEvent.ACTION_MASK;

                        switch (action) {
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_POINTER_DOWN:
                            ((ImageView)v).setColorFilter(null);
                            break;

                        case MotionEvent.ACTION_DOWN:
                            ((ImageView)v).setColorFilter(pressedColorFilter);
                            break;

                        case MotionEvent.ACTION_UP:
                            ((ImageView)v).setColorFilter(null);
                            break;
                        }

                        return false;
                    }
        });

        Drawable d = getResources().getDrawable(R.drawable.o7clips_btn_reload);
        replayButton.setImageDrawable(d);

        replayButton.setBackgroundColor(Color.TRANSPARENT);
        replayButton.setVisibility(View.VISIBLE);

        replayButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        replay();
                    }
                });

        disableReplayButton();

        rootLayout.addView(replayButton);
    }

    /**
     * The root layout fills the screen, receives taps on the video area, and recomputes the
     * surface geometry whenever its own bounds change.
     */
    private void createRootLayout() {
        rootLayout = new RelativeLayout(this) {
            @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);

                // Only a change in bounds, for example after a rotation, can alter the fitted
                // surface size.
                if (!changed) return;

                Logger.debug(TAG, "onLayout");

                setupSurfaceViewGeom();
            }
        };

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);

        setContentView(rootLayout);

        // Taps on the background reach clicked only after enableClick has run.
        rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Logger.debug(TAG, "onClick");

                        if (clickEnabled) clicked();
                    }
                });
    }

    private void createSurface() {
        surfaceView = new SurfaceView(this);

        // The surface starts at 1x1 px and gets its real size from setupSurfaceViewGeom once the
        // video dimensions are known.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
        surfaceView.setLayoutParams(layoutParams);

        SurfaceHolder holder = surfaceView.getHolder();

        // Registers the activity for surface lifecycle callbacks. surfaceCreated and
        // surfaceDestroyed feed the same readiness counter as onResume and onPause.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        rootLayout.addView(surfaceView);
    }

    /**
     * One executor serves every polling task for the lifetime of the activity and is shut down in
     * onDestroy.
     */
    private void createTimers() {
        timer = new ScheduledThreadPoolExecutor(10);
    }

    /**
     * Polling is cancelled before the player is released, so the timer schedules no new tick
     * against it. Stop is only attempted while the player is playing.
     */
    private void destroyMediaPlayer() {
        stopProgressBarTimer();

        if (mediaPlayer.o7IsPlaying()) mediaPlayer.o7Stop();
        mediaPlayer.destroy();
    }

    private void destroyTimers() {
        timer.shutdown();
    }

    /**
     * A null list is a no-op; otherwise each URL is passed to HttpTools.httpGetURL in list order.
     */
    public static void fireUrls(List<String> urls) {
        if (urls == null) return;

        for (String url : urls) {
            Logger.debug(TAG, "firing url = %s", url);
            HttpTools.httpGetURL(url);
        }
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds and prints only from the first
     * non-zero unit: 3725000 gives "01:02:05", 65000 gives "01:05" and 9000 gives "09".
     */
    private static String formatInterval(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis - TimeUnit.HOURS.toMillis(hours));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes));

        String ret;

        if (hours > 0) ret = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        else if (minutes > 0) ret = String.format("%02d:%02d", minutes, seconds);
        else ret = String.format("%02d", seconds);

        return ret;
    }

    private String getClickUrl() {
        return Communication.getClickUrl(hash);
    }

    /**
     * The post-decrement compares the count from before this call, so the player is torn down only
     * when leaving the fully ready state 3. From 3 the count drops to 2, and a later resume brings
     * it back.
     */
    private void pause() {
        if (resumed-- != PLAY_STATE) return;

        // Leaving playback part way through, other than by closing, is the VAST pause.
        if (lastValidPos > 0 && !isFinishing()) reportPause();
        // Each pause releases the player completely; resume builds a new one and seeks back to
        // lastValidPos.
        destroyMediaPlayer();
        disableReplayButton();
    }

    /**
     * Called from onPrepared and from replay. It starts polling, seeks to the saved position (the
     * seekTo override skips a position of 0), starts playback and tells the script side.
     */
    private void playVideo() {
        startProgressBarTimer();

        mediaPlayer.seekTo(lastValidPos);
        mediaPlayer.start();

        Communication.execJS(hash, "playerStarted();");
    }

    /**
     * Preparation is asynchronous and playback starts from onPrepared. An IOException from
     * setDataSource is rethrown unchecked.
     */
    private void prepareVideo() {
        try {
            String url = Communication.getMediaUrl(hash);
            Logger.debug(TAG, "media url = %s", url);

            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resets the saved position so playVideo skips the seek. After completion, MediaPlayer.start
     * begins again from the start of the media.
     */
    private void replay() {
        Logger.debug(TAG, "reportPrepare");

        Communication.execJS(hash, "replay();");
        lastValidPos = 0;

        playVideo();
    }

    /**
     * Click tracking URLs come from the model's video-click section rather than the tracking-event
     * map.
     */
    private void reportClick() {
        Logger.debug(TAG, "reportClick");

        fireUrls(Communication.getVastModel(hash).getVideoClicks().getClickTracking());
        Communication.execJS(hash, "click();");
    }

    private void reportClose() {
        Logger.debug(TAG, "reportClose");

        fireUrls(Communication.getVastModel(hash).getTrackingUrls().get(TRACKING_EVENTS_TYPE.close));
        Communication.execJS(hash, "close();");
    }

    private void reportCompletion() {
        Logger.debug(TAG, "reportCompletion");

        fireUrls(Communication.getVastModel(hash).getTrackingUrls().get(TRACKING_EVENTS_TYPE.complete));
        Communication.execJS(hash, "completed();");
    }

    private void reportEnterFullScreen() {
        Logger.debug(TAG, "reportEnterFullScreen");

        fireUrls(Communication.getVastModel(hash).getTrackingUrls().get(TRACKING_EVENTS_TYPE.fullscreen));
        Communication.execJS(hash, "fullScreen();");
    }

    /**
     * Error URLs come from the model's own error list rather than the tracking-event map.
     */
    private void reportError() {
        Logger.debug(TAG, "reportError");

        fireUrls(Communication.getVastModel(hash).getErrorUrl());
        Communication.execJS(hash, "error();");
    }

    private void reportFirstQuartile() {
        Logger.debug(TAG, "reportFirstQuartile");

        fireUrls(Communication.getVastModel(hash).getTrackingUrls().get(TRACKING_EVENTS_TYPE.firstQuartile));
        Communication.execJS(hash, "firstQuartile();");
    }

    /**
     * Sent once from onCreate, before any player exists.
     */
    private void reportImpression() {
        Logger.debug(TAG, "reportImpression");

        fireUrls(Communication.getVastModel(hash).getImpressions());
        Communication.execJS(hash, "impression();");
    }

    private void reportPause() {
        Logger.debug(TAG, "reportPause");

        fireUrls(Communication.getVastModel(hash).getTrackingUrls().get(TRACKING_EVENTS_TYPE.pause));
        Communication.execJS(hash, "pause();");
    }

    private void reportResume() {
        Logger.debug(TAG, "reportResume");

        fireUrls(Communication.getVastModel(hash).getTrackingUrls().get(TRACKING_EVENTS_TYPE.resume));
        Communication.execJS(hash, "resume();");
    }

    private void reportSecondQuartile() {
        Logger.debug(TAG, "reportSecondQuartile");

        fireUrls(Communication.getVastModel(hash).getTrackingUrls().get(TRACKING_EVENTS_TYPE.midpoint));
        Communication.execJS(hash, "secondQuartile();");
    }

    /**
     * The start milestone also counts as the creative view, so both tracking lists fire together
     * before the script call.
     */
    private void reportStart() {
        Logger.debug(TAG, "reportStart");

        VASTModel vm = Communication.getVastModel(hash);

        fireUrls(vm.getTrackingUrls().get(TRACKING_EVENTS_TYPE.creativeView));
        fireUrls(vm.getTrackingUrls().get(TRACKING_EVENTS_TYPE.start));
        Communication.execJS(hash, "start();");
    }

    private void reportThirdQuartile() {
        Logger.debug(TAG, "reportThirdQuartile");

        fireUrls(Communication.getVastModel(hash).getTrackingUrls().get(TRACKING_EVENTS_TYPE.thirdQuartile));
        Communication.execJS(hash, "thirdQuartile();");
    }

    /**
     * Pre-increment: only the call that brings the count to exactly 3 goes on; earlier signals
     * just record readiness.
     */
    private void resume() {
        if (++resumed != PLAY_STATE) return;

        // A saved position above 0 means playback was already under way, so this is reported as a
        // resume rather than a fresh start.
        if (lastValidPos > 0) reportResume();
        // The spinner shows while the new player prepares and is hidden by the first poll that
        // sees playback.
        progressBar.setVisibility(View.VISIBLE);
        createMediaPlayer();

        // The display is attached before preparing so decoded frames go to this surface.
        mediaPlayer.setDisplay(surfaceView.getHolder());
        prepareVideo();

        // Volume belongs to the player, so the current mute choice is reapplied to each new one.
        muteButton.setupMute();
    }

    /**
     * Negative remaining time, possible when the position passes the cached duration, shows as 00.
     */
    private void setCounter(int ms) {
        if (ms < 0) ms = 0;

        String text = formatInterval(ms) + "";
        counterCircle.setText(text);
    }

    /**
     * Adds a 2 px black strip across the top holding a barcode built from the instance's
     * fingerprint; a fingerprint of 0 adds nothing. It is invoked from O7MediaPlayer.init, so it
     * runs each time a player is constructed.
     */
    private void setFingerprintBarcode() {
        int fingerPrint = Communication.getFingerprint(hash);
        Logger.debug(TAG, "fingerPrint = %s", fingerPrint);

        if (fingerPrint == 0) return;

        RelativeLayout barCodeLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        barCodeLayout.setLayoutParams(layoutParams);
        barCodeLayout.setBackgroundColor(Color.BLACK);

        boolean useExtendedBarcode = Communication.getUseExtendedBarcode(hash);
        Logger.debug(TAG, "O7VideoADActivity useExtendedBarcode = %s", useExtendedBarcode);

        View barCode;
        // The extended form also takes the ad type (rewarded or interstitial), the payload and the
        // timestamp; the short form takes only the fingerprint.
        if (useExtendedBarcode) {
            final O7S2SAdType adType = Communication.isRewarded(hash) ? O7S2SAdType.VIDEO_REWARDED : O7S2SAdType.VIDEO_INTERSTITIAL;
            barCode = AdBarcodePainter.setupExtendedBarCode(this, fingerPrint, adType.getS2SAdType(), Communication.getPayload(hash), Communication.getTimestamp(hash));
        } else {
            barCode = AdBarcodePainter.setupShortBarCode(this, fingerPrint);
        }

        barCodeLayout.addView(barCode);

        rootLayout.addView(barCodeLayout);
    }

    /**
     * Fits the video inside the root layout while keeping its aspect ratio. It requests the other
     * screen orientation when video and screen disagree, and reports full screen once a matching
     * fit is applied. It returns early while there is no live player or no known video size.
     */
    private void setupSurfaceViewGeom() {
        if (mediaPlayer == null) return;

        if (mediaPlayer.destroyed) return;

        int vw = mediaPlayer.getVideoWidth();
        if (vw == 0) return;

        int vh = mediaPlayer.getVideoHeight();
        if (vh == 0) return;

        float vr = vw * 1.0f / vh;

        int sw = rootLayout.getWidth();
        int sh = rootLayout.getHeight();

        float sr = sw * 1.0f / sh;

        Logger.debug(TAG, "setupSurfaceViewGeom");
        Logger.debug(TAG, "vw = %s", vw);
        Logger.debug(TAG, "vh = %s", vh);
        Logger.debug(TAG, "sw = %s", sw);
        Logger.debug(TAG, "sh = %s", sh);

        int w, h;

        // A video wider than the screen fills the width; otherwise it fills the height. A 1280x720
        // video on a 1080x1920 portrait screen has vr about 1.78 against sr 0.56, giving w 1080
        // and h 607.
        if (vr > sr) {
            w = sw;
            h = (int)(w / vr);

        } else {
            h = sh;
            w = (int)(h * vr);
        }

        // Skipping an unchanged size also keeps the full-screen report from firing on every layout
        // pass.
        if (w == prevSurfaceWidth && h == prevSurfaceHeight) {
            Logger.debug(TAG, "No need to change surface geom");
            return;
        }

        // Negative when the video and the screen have different orientations
        float orientation = (vr - 1) * (sr - 1);

        // In the 1280x720 on portrait example the product is about 0.78 times -0.44, so the
        // activity asks for sensor landscape and returns without storing or applying the size.
        if (orientation < 0) {
            setRequestedOrientation(startupOrientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            Logger.debug(TAG, "Changing orientation to landscape");
            return;
        }

        // The size is stored only once the orientation matches, so the request-and-return path is
        // retried on later layout passes.
        prevSurfaceWidth = w;
        prevSurfaceHeight = h;

        // A square video or screen gives a product of 0: the surface is still sized, but no
        // full-screen event is sent.
        if (orientation > 0) {
            Logger.debug(TAG, "Video and screen both have the same orientation");
            reportEnterFullScreen();
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        surfaceView.setLayoutParams(layoutParams);
        // Setting the holder's fixed size makes the surface buffer match the new view size, not
        // only its layout box.
        surfaceView.getHolder().setFixedSize(w, h);

        Logger.debug(TAG, "w = %s", w);
        Logger.debug(TAG, "h = %s", h);
    }

    /**
     * Polls every 250 ms from the first tick. Each tick posts its work to the main thread, where
     * all player and view access happens.
     */
    private void startProgressBarTimer() {
        stopProgressBarTimer();
        progressBarTimer = timer.scheduleAtFixedRate(new Runnable() {
                    private static final int MAX_VIDEO_TRACKING_POINTS = 20;
                    // Recent playback positions; 20 points at 250 ms span about five seconds of
                    // polling.
                    private LinkedList<Integer> videoProgressTracker = new LinkedList<Integer>();

                    // Captured when the task is created, so each task only ever reads the player
                    // that was current at that moment.
                    O7MediaPlayer mp = mediaPlayer;

                    @Override public void run() {
                        mainHandler.post(new Runnable() {
                                    @Override public void run() {
                                        // An IllegalStateException from a player in the wrong
                                        // state, such as one released since this task captured it,
                                        // is logged and the tick is skipped.
                                        try {
                                            if (mp == null) return;

                                            // A finished seek or buffering phase sets a one-shot
                                            // flag on the player. Positions from before it are
                                            // dropped so the jump is read neither as progress nor
                                            // as a stall.
                                            if (mp.clearVideoTrackingPoints()) videoProgressTracker.clear();

                                            // Ticks while the player is not playing add nothing
                                            // and leave the stall window unchanged.
                                            if (!mp.o7IsPlaying()) return;

                                            int pos = mp.o7GetCurrentPosition();

                                            Logger.debug(TAG, "videoProgressTracker = %s", videoProgressTracker);

                                            // Playback that has not advanced over the tracked points is treated as stalled
                                            if (videoProgressTracker.size() == MAX_VIDEO_TRACKING_POINTS) {
                                                // The oldest point is dropped and compared with the
                                                // newest. Equal values across the window mean no
                                                // progress, and the ad is then closed and reported
                                                // as a close.
                                                int prevPos = videoProgressTracker.removeFirst();
                                                int lastPos = videoProgressTracker.getLast();

                                                if (lastPos == prevPos) {
                                                    reportClose();
                                                    finish();
                                                    return;
                                                }
                                            }

                                            boolean bufferingOrSeeking = mp.isBufferingOrSeeking();
                                            Logger.debug(TAG, "isBufferingOrSeeking = %s", bufferingOrSeeking);

                                            // Positions are recorded only while neither seeking
                                            // nor buffering, so network loading never counts
                                            // toward a stall.
                                            if (bufferingOrSeeking) videoProgressTracker.clear();
                                            else videoProgressTracker.addLast(pos);

                                            // The counter shows remaining time: duration 30000 and
                                            // pos 12400 give 17600 ms, printed as "17".
                                            setCounter(mp.o7GetDuration() - pos);

                                            // The first tick that finds the player playing hides
                                            // the spinner.
                                            if (progressBar.isShown()) progressBar.setVisibility(View.GONE);

                                            checkQuartiles(mp, pos);

                                            // Saved on every playing tick so a later resume seeks
                                            // back near this point.
                                            lastValidPos = pos;

                                        } catch (IllegalStateException e) {
                                            Logger.debug(TAG, "", e);
                                        }
                                    }
                        });
                    }
        }, 0, 250, TimeUnit.MILLISECONDS);

    }

    /**
     * Only notifies the script side; the player itself is left as it is.
     */
    private void stop() {
        Logger.debug(TAG, "stop");

        Communication.execJS(hash, "playerStopped();");
    }

    /**
     * cancel(false) lets a tick that is already running finish. The field keeps the cancelled
     * future, and cancelling it again has no effect.
     */
    private void stopProgressBarTimer() {
        if (progressBarTimer == null) return;
        progressBarTimer.cancel(false);
    }

    /**
     * A close requested through VASTCommunication is reported the same way as a tap on the close
     * button.
     */
    @Override public void close() {
        reportClose();
        finish();
    }

    /**
     * The VASTCommunication controls post their work to the main handler, so callers on any thread
     * can use them while the view changes happen on the UI thread.
     */
    public void disableCloseButton() {
        mainHandler.post(new Runnable() {
                    @Override public void run() {
                        closeButton.setVisibility(View.GONE);
                    }
        });
    }

    @Override public void disableMuteButton() {
        mainHandler.post(new Runnable() {
                    @Override public void run() {
                        muteButton.setVisibility(View.GONE);
                    }
        });
    }

    @Override public void disableReplayButton() {
        mainHandler.post(new Runnable() {
                    @Override public void run() {
                        replayButton.setVisibility(View.GONE);
                    }
        });
    }

    @Override public void enableClick() {
        mainHandler.post(new Runnable() {
                    @Override public void run() {
                        clickEnabled = true;
                    }
        });
    }

    /**
     * Fades the close button in over one second; the animation listener also makes it visible when
     * the fade starts.
     */
    @Override public void enableCloseButton() {
        mainHandler.post(new Runnable() {
                    @Override public void run() {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                        alphaAnimation.setDuration(1000);
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override public void onAnimationEnd(Animation animation) {
                                    }

                                    @Override public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override public void onAnimationStart(Animation animation) {
                                        closeButton.setVisibility(View.VISIBLE);
                                    }
                        });

                        // A GONE view is not drawn, so its animation would never start.
                        closeButton.setVisibility(View.VISIBLE);
                        closeButton.startAnimation(alphaAnimation);
                    }
        });
    }

    @Override public void enableMuteButton() {
        mainHandler.post(new Runnable() {
                    @Override public void run() {
                        muteButton.setVisibility(View.VISIBLE);
                    }
        });
    }

    @Override public void enableReplayButton() {
        mainHandler.post(new Runnable() {
                    @Override public void run() {
                        replayButton.setVisibility(View.VISIBLE);
                    }
        });
    }

    /**
     * Returns the activity itself for callers that need an Android context.
     */
    @Override public Context getContext() {
        return this;
    }

    /**
     * Hides the whole layout, video and close button included. onBackPressed then ignores back,
     * because isShown is false for a view inside a hidden parent.
     */
    @Override public void makeBlank() {
        mainHandler.post(new Runnable() {
                    @Override public void run() {
                        rootLayout.setVisibility(View.GONE);
                    }
        });
    }

    /**
     * Back closes the ad only while the close button is actually on screen, so it cannot skip the
     * ad before the close control has been enabled.
     */
    @Override public void onBackPressed() {
        if (!closeButton.isShown()) return;

        reportClose();

        super.onBackPressed();
    }

    /**
     * A restored instance is finished at once, before hash is read, so onDestroy sees a null hash
     * and skips its cleanup.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(TAG, "onCreate = %s", savedInstanceState);

        if (savedInstanceState != null) {
            finish();
            return;
        }

        // Locks the activity to the sensor variant of its starting orientation, so rotation stays
        // within that family until the video geometry asks otherwise.
        startupOrientation = getResources().getConfiguration().orientation;

        setRequestedOrientation(startupOrientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        hash = getIntent().getStringExtra("adInstance");

        Logger.debug(TAG, "hash = %s", hash);

        Communication.registerTarget(hash, this);

        // Order matters: the root layout must exist before the surface and overlays are added to
        // it. Later children are drawn above earlier ones, so the controls sit over the video
        // surface.
        createTimers();
        createRootLayout();
        createSurface();

        createCloseButton();
        createReplayButton();
        createMuteButton();

        createCounterCircle();
        createProgressBar();

        reportImpression();
    }

    /**
     * Shuts down polling and tells the script side the ad has finished. It then asynchronously
     * asks the main communication target to run its delayed end-card closing routine.
     */
    @Override public void onDestroy() {
        super.onDestroy();

        Logger.debug(TAG, "onDestroy");
        Logger.debug(TAG, "hash = %s", hash);

        // Null when onCreate ended early for a restored state, in which case nothing was set up.
        if (hash == null) return;

        destroyTimers();

        Communication.execJS(hash, "finish();");
        Communication.submitCallAsync(hash, new Communication.CommRunnable() {
                    @Override public void run(MainCommunication to) {
                        to.runEndCardDelayedClosingRoutine();
                    }
                });
    }

    /**
     * Leaving the resumed state is one of the three readiness signals and can tear down the
     * player.
     */
    @Override protected void onPause() {
        super.onPause();
        pause();
    }

    @Override protected void onResume() {
        super.onResume();

        // Immersive mode is reapplied on every resume, before the readiness count is raised.
        Util.enableImmersiveMode(this);
        resume();
    }

    /**
     * Window focus is the second readiness signal; losing it, for example to a dialog, pauses
     * playback and releases the player.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) resume();
        else pause();
    }

    /**
     * Size changes are only logged; the geometry is driven by layout and video-size callbacks.
     */
    @Override public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Logger.debug(TAG, "surfaceChanged");
        Logger.debug(TAG, "w = %s", width);
        Logger.debug(TAG, "h = %s", height);
    }

    /**
     * Surface creation is the third readiness signal and can arrive before or after onResume.
     */
    @Override public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger.debug(TAG, "surfaceCreated");
        resume();
    }

    /**
     * The player can no longer render once the surface is gone, so this lowers the count and tears
     * the player down if it was in the ready state.
     */
    @Override public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger.debug(TAG, "surfaceDestroyed");
        pause();
    }

    /**
     * Square overlay in the bottom-right corner: a circle image with a centred white monospace
     * countdown whose text size adapts to the string length.
     */
    private class CounterCircle extends RelativeLayout {
        private TextView remaining;
        private int size;

        CounterCircle() {
            super(O7VASTAdActivity.this);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);

            setLayoutParams(layoutParams);

            setBackgroundColor(Color.TRANSPARENT);
            setVisibility(View.VISIBLE);

            setupBgnd();
            setupCounter();
        }

        private void setupBgnd() {
            ImageView imageView = new ImageView(O7VASTAdActivity.this);

            RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.o7clips_counter_circle));

            addView(imageView);
        }

        private void setupCounter() {
            remaining = new TextView(O7VASTAdActivity.this);

            RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_IN_PARENT);

            remaining.setLayoutParams(layoutParams);

            remaining.setTextColor(Color.WHITE);
            remaining.setTypeface(Typeface.MONOSPACE);

            addView(remaining);
        }

        @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (size == 0) {
                int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
                int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

                size = (int)(Math.min(parentWidth, parentHeight) / BTN_RATIO);

                Logger.debug(TAG, "parentWidth = %s", parentWidth);
                Logger.debug(TAG, "parentHeight = %s", parentHeight);
                Logger.debug(TAG, "size = %s", size);

                // The initial "00" sets a text size for the new square size before any poll has
                // run.
                setText("00");
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }

        /**
         * Text size shrinks by two thirds of a unit for each character beyond two: "17" gives size
         * / 2.5, "01:05" gives size / 4.5 and "01:02:05" gives size / 6.5.
         */
        void setText(String text) {
            int len = text.length();
            float lengthExtra = (len - 2) * 2 / 3f;
            float textSize = size / (2 + lengthExtra + 0.5f);

            remaining.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            remaining.setText(text);
        }
    }

    /**
     * Square toggle in the bottom-left corner. Its mute flag lasts for the whole activity, while
     * the media player behind it is replaced on each resume.
     */
    private class MuteButton extends ImageButton {

        private boolean mute;
        private int size;

        MuteButton() {
            super(O7VASTAdActivity.this);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            setLayoutParams(layoutParams);
            setScaleType(ScaleType.FIT_XY);
            setPadding(0, 0, 0, 0);

            drawButton();

            setBackgroundColor(Color.TRANSPARENT);
            setVisibility(View.VISIBLE);

            // A tap flips the flag, applies it to the current player and swaps the icon.
            this.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View v) {
                            mute = !mute;

                            setupMute();
                            drawButton();
                        }
            });

            final PorterDuffColorFilter pressedColorFilter = new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

            setOnTouchListener(new OnTouchListener() {
                        @Override public boolean onTouch(View v, MotionEvent event) {
                            if (event.getPointerId(0) != 0) return true;

                            final int action = event.getAction() & MotionEvent.ACTION_MASK;

                            switch (action) {
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                ((ImageView)v).setColorFilter(null);
                                break;

                            case MotionEvent.ACTION_DOWN:
                                ((ImageView)v).setColorFilter(pressedColorFilter);
                                break;

                            case MotionEvent.ACTION_UP:
                                ((ImageView)v).setColorFilter(null);
                                break;
                            }

                            return false;
                        }
            });

        }

        private void drawButton() {
            setImageDrawable(getResources().getDrawable(mute ? R.drawable.o7clips_btn_sound_off : R.drawable.o7clips_btn_sound_on));
        }

        @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (size == 0) {
                int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
                int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

                size = (int)(Math.min(parentWidth, parentHeight) / BTN_RATIO);

                Logger.debug(TAG, "parentWidth = %s", parentWidth);
                Logger.debug(TAG, "parentHeight = %s", parentHeight);
                Logger.debug(TAG, "size = %s", size);
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }

        /**
         * Applies the flag to whichever player mediaPlayer holds now; resume calls it after
         * creating each new player.
         */
        void setupMute() {
            if (mute) mediaPlayer.setVolume(0, 0);
            else mediaPlayer.setVolume(1, 1);
        }
    }

    /**
     * A MediaPlayer that is its own listener for every callback. It tracks preparation, seeks and
     * buffering so the polling task can tell real progress from stalls. Its o7 getters return
     * defaults instead of throwing IllegalStateException outside valid states.
     */
    private class O7MediaPlayer extends MediaPlayer
            implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
                      MediaPlayer.OnVideoSizeChangedListener,  MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
                      MediaPlayer.OnInfoListener {

        /**
         * Set after release. setupSurfaceViewGeom checks it so layout passes never query a
         * released player.
         */
        boolean destroyed;
        boolean isPrepared;
        /**
         * Number of seeks issued and not yet completed.
         */
        private int seeking;
        private boolean buffering;
        /**
         * One-shot flag telling the polling task to drop its tracked positions after a seek or a
         * buffering phase ends.
         */
        private boolean clearVideoTrackingPoints;
        /**
         * Cached positive duration; 0 means it has not been fetched yet.
         */
        private int duration;

        O7MediaPlayer() {
            init();
        }

        /**
         * Returns true at most once per setting of the flag, resetting it as it reads.
         */
        private boolean clearVideoTrackingPoints() {
            if (!clearVideoTrackingPoints) return false;

            clearVideoTrackingPoints = !clearVideoTrackingPoints;

            return true;
        }

        private void decSeekCnt() {
            seeking--;
            clearVideoTrackingPoints = true;
        }

        private void incSeekCnt() {
            seeking++;
        }

        private boolean isBuffering() {
            return buffering;
        }

        /**
         * Polls skip recording positions while either condition is true.
         */
        private boolean isBufferingOrSeeking() {
            return isSeeking() || isBuffering();
        }

        private boolean isSeeking() {
            return seeking > 0;
        }

        /**
         * The end of buffering also marks the tracked positions stale.
         */
        private void setBuffering(boolean b) {
            buffering = b;

            if (!b) clearVideoTrackingPoints = true;
        }

        /**
         * Detaches every listener, then releases the player and marks it destroyed; the instance
         * is not prepared again afterward.
         */
        void destroy() {
            setOnCompletionListener(null);
            setOnErrorListener(null);
            setOnPreparedListener(null);
            setOnVideoSizeChangedListener(null);
            setOnBufferingUpdateListener(null);
            setOnSeekCompleteListener(null);
            setOnInfoListener(null);

            release();

            destroyed = true;
        }

        /**
         * Runs from the constructor. The player handles all of its own callbacks, plays on the
         * music stream, and also triggers the fingerprint barcode overlay.
         */
        void init() {
            setOnCompletionListener(this);
            setOnErrorListener(this);
            setOnPreparedListener(this);
            setOnVideoSizeChangedListener(this);
            setOnBufferingUpdateListener(this);
            setOnSeekCompleteListener(this);
            setOnInfoListener(this);

            setAudioStreamType(AudioManager.STREAM_MUSIC);

            setFingerprintBarcode();
        }

        boolean isPrepared() {
            return isPrepared;
        }

        /**
         * Returns 0 instead of throwing when the position is unavailable in the player's current
         * state.
         */
        public int o7GetCurrentPosition() {
            try {
                return super.getCurrentPosition();

            } catch (IllegalStateException e) {
                Logger.debug(TAG, "", e);
            }

            return 0;
        }

        /**
         * Caches the first positive duration. A failed or not-yet-known duration is not cached, so
         * the next call asks the player again.
         */
        public int o7GetDuration() {
            if (duration > 0) return duration;

            try {
                return duration = super.getDuration();

            } catch (IllegalStateException e) {
                Logger.debug(TAG, "", e);
            }

            return 0;
        }

        /**
         * Returns false instead of throwing outside valid states, so callers treat an unusable
         * player as not playing.
         */
        public boolean o7IsPlaying() {

            try {
                return super.isPlaying();

            } catch (IllegalStateException e) {
                Logger.debug(TAG, "", e);
            }

            return false;
        }

        public void o7Stop() {
            try {
                super.stop();

            } catch (IllegalStateException e) {
                Logger.debug(TAG, "", e);
            }
        }

        @Override public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Logger.debug(TAG, "onBufferingUpdate = %s", percent);
        }

        /**
         * The work is posted to the main thread, where the polling task also runs, so the two
         * never interleave.
         */
        @Override public void onCompletion(final MediaPlayer mp) {
            Logger.debug(TAG, "onCompletion");

            mainHandler.post(new Runnable() {
                        @Override public void run() {
                            int duration = ((O7MediaPlayer) mp).o7GetDuration();
                            lastValidPos = duration;

                            // With pos equal to the duration, p is 100, which passes the check for
                            // every quartile up to 4. A run whose last report was the third
                            // quartile therefore reports completion here.
                            checkQuartiles(mp, duration);

                            O7VASTAdActivity.this.stop();

                            // Set per instance; when it is false the ad stays open after playback
                            // ends.
                            if (closeUponCompletion()) {
                                reportClose();
                                finish();
                            }
                        }
            });

        }

        /**
         * Any player error reports the error URLs and ends the ad.
         */
        @Override public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.debug(TAG, "onError");
            Logger.debug(TAG, "what = %s", what);
            Logger.debug(TAG, "extra = %s", extra);

            // Returning true keeps MediaPlayer from also calling onCompletion after this.
            reportError();
            finish();

            return true;
        }

        /**
         * Only buffering start and end are tracked. The flag suspends stall tracking while it is
         * true, and clears the tracked points when it ends.
         */
        @Override public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Logger.debug(TAG, "onInfo");

            switch (what) {
            case MEDIA_INFO_BUFFERING_START:
                Logger.debug(TAG, "+ buffering");
                setBuffering(true);
                break;

            case MEDIA_INFO_BUFFERING_END:
                Logger.debug(TAG, "- buffering");
                setBuffering(false);
                break;
            }

            // Returning false leaves the other info codes unhandled.
            return false;
        }

        /**
         * Preparation finishes asynchronously after prepareVideo, and playback starts here on the
         * same player.
         */
        @Override public void onPrepared(MediaPlayer mp) {
            Logger.debug(TAG, "onPrepared");

            isPrepared = true;

            playVideo();
        }

        /**
         * Balances the increment from seekTo and marks the tracked positions stale.
         */
        @Override public void onSeekComplete(MediaPlayer mp) {
            Logger.debug(TAG, "onSeekComplete");
            decSeekCnt();
        }

        @Override public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            Logger.debug(TAG, "onVideoSizeChanged");

            setupSurfaceViewGeom();
        }

        /**
         * A seek to 0 is never issued, so the seek count only rises for seeks that onSeekComplete
         * will later balance.
         */
        @Override public void seekTo(int msec) {
            Logger.debug(TAG, "seekTo = %s", msec);

            if (msec == 0) return;

            incSeekCnt();

            super.seekTo(msec);
        }

    }
}
