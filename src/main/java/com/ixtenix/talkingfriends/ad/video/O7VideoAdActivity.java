/*
 * Plays one video ad full screen, with all views built in code, and reports its progress as VAST
 * tracking URLs and as matching script calls made through Comm, keyed by the "adInstance" hash. A
 * media player exists only while a counter of resume signals (activity resumed, window focused,
 * surface created) stands at 3, and it is torn down as soon as one of them is lost. When prepared,
 * playback resumes at the last valid position. A 250 ms repeating task, run through the main
 * handler, then updates the countdown, hides the spinner, fires quartile events and closes the ad
 * if the position stops moving. The public methods from Comm's activity interface post their view
 * changes through the same handler.
 */
package com.ixtenix.talkingfriends.ad.video;

import android.annotation.SuppressLint;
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
import com.ixtenix.talkingfriends.clips.S2SClips;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import o7.org.nexage.sourcekit.util.HttpTools;
import o7.org.nexage.sourcekit.vast.model.TRACKING_EVENTS_TYPE;
import o7.org.nexage.sourcekit.vast.model.VASTModel;

public class O7VideoAdActivity
		extends Activity
		implements SurfaceHolder.Callback, Comm.O7VideoAdActivityInterface {

	/**
	 * Buttons and the counter are squares with a side of min(parent width, parent height) / 12, so
	 * a 1080×1920 parent gives 90 px.
	 */
	private final static float BTN_RATIO = 12f;

	/**
	 * The timer task, player completion and the public interface methods all post through this
	 * handler, so they touch views and fields on the main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private O7MediaPlayer mediaPlayer;

	private RelativeLayout rootLayout;

	private SurfaceView surfaceView;

	private ImageButton closeButton;

	private ImageButton replayButton;

	private MuteButton muteButton;

	private ProgressBar progressBar;

	private CounterCircle counterCircle;

	/**
	 * Runs only the progress task and is shut down in onDestroy.
	 */
	private ScheduledThreadPoolExecutor timer;

	/**
	 * Key passed to every Comm call. It stays null when onCreate finishes early on a restored
	 * instance, and onDestroy checks for that.
	 */
	private String hash;
	/**
	 * Index of the next progress event to fire: 0 start, 1 to 3 the quartiles, 4 completion.
	 * Replay never resets it, so these events fire once per activity.
	 */
	private int quartile;
	/**
	 * Position in ms last seen while playing. A recreated player seeks back here, so playback
	 * continues where the old one stopped.
	 */
	private int lastValidPos;

	/**
	 * Counts resume signals minus pause signals; PLAY_STATE (3) means all three sources are up and
	 * a player should exist.
	 */
	private int resumed;

	/**
	 * Last surface size that was applied; a recomputed size equal to it skips the layout change.
	 */
	private int prevSurfaceWidth;
	private int prevSurfaceHeight;

	/**
	 * Handle of the current progress task, kept so a restart or teardown can cancel it.
	 */
	private ScheduledFuture progressBarTimer;

	/**
	 * Taps on the ad are ignored until enableClick sets this.
	 */
	private boolean clickEnabled;

	private static final int PLAY_STATE = 3;

	/**
	 * Orientation at creation. It is used to lock rotation, and to request the opposite
	 * orientation when the video's shape disagrees with the screen's.
	 */
	int startupOrientation;

	/**
	 * Drops leading zero units. For example 9000 gives "09", 65000 gives "01:05" and 3725000 gives
	 * "01:02:05".
	 */
	private static String formatInterval(final long millis) {
		final long hr = TimeUnit.MILLISECONDS.toHours(millis);
		final long min = TimeUnit.MILLISECONDS.toMinutes(millis -
														 TimeUnit.HOURS.toMillis(hr));
		final long sec = TimeUnit.MILLISECONDS.toSeconds(millis -
														 TimeUnit.HOURS.toMillis(hr) -
														 TimeUnit.MINUTES.toMillis(min));
		if (hr > 0)
			return String.format("%02d:%02d:%02d", hr, min, sec);
		else if (min > 0)
			return String.format("%02d:%02d", min, sec);
		else
			return String.format("%02d", sec);
	}

	/**
	 * Fires at most one event per call, so a jump over several thresholds is caught up one event
	 * per tick. A duration of 0 (unknown or an illegal state) fires nothing.
	 */
	private void checkQuartiles(MediaPlayer mp, int curPos) {
		int duration = ((O7MediaPlayer) mp).o7GetDuration();
		if (duration == 0) return;
		// Integer percent, e.g. 7600 of 30000 ms gives 25, which meets quartile 1's threshold of
		// 25 and fires the first quartile. After completion the threshold becomes 125, which no
		// position up to the duration reaches.
		int pos = curPos * 100 / duration;
		if (pos < quartile * 25) return;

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

		Logger.debug("==990==", "quartile = %s", quartile);
		quartile++;
	}

	private boolean closeUponCompletion() {
		return Comm.closeUponCompletion(hash);
	}

	private String getClickUrl() {
		return Comm.getClickUrl(hash);
	}

	/**
	 * The timer starts before playback so the first tick sees the new player. Seeking to 0 is
	 * ignored by O7MediaPlayer.seekTo, so a fresh start does not count as a seek.
	 */
	private void playVideo() {
		startProgressBarTimer();
		mediaPlayer.seekTo(lastValidPos);
		mediaPlayer.start();
		Comm.execJS(hash, "playerStarted();");
	}

	/**
	 * Adds a 2 px black strip across the top of the root layout holding the barcode view. A
	 * fingerprint of 0 means no strip. It runs from O7MediaPlayer.init, so every new player adds
	 * another strip.
	 */
	private void setFingerprintBarcode() {

		int fingerPrint = Comm.getFingerprint(hash);
		Logger.debug("==fingerprint==", "fingerPrint = %s", fingerPrint);
		if (fingerPrint == 0) return;

		RelativeLayout ll = new RelativeLayout(this);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				// Width of barcode
				RelativeLayout.LayoutParams.MATCH_PARENT,
				2
		);
		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ll.setLayoutParams(llp);
		ll.setBackgroundColor(Color.BLACK);

		boolean useExtendedBarcode = Comm.getUseExtendedBarcode(hash);
		Logger.debug("==800==", "O7VideoADActivity useExtendedBarcode = %s", useExtendedBarcode);
		int impressionType;
		// Rewarded ads pass type 3 to the extended barcode and others pass 2.
		if (Comm.isRewarded(hash)) {
			impressionType = 3;
		} else {
			impressionType = 2;
		}
		View barcode = useExtendedBarcode
				? AdBarcodePainter.setupExtendedBarCode(
						this, fingerPrint,
						impressionType,
						Comm.getPayload(hash),
						Comm.getTimestamp(hash))
				: AdBarcodePainter.setupShortBarCode(
						this, fingerPrint);
		ll.addView(barcode);

		rootLayout.addView(ll);

	}

	/**
	 * Runs from resume after the display is set. onPrepared then starts playback, and an
	 * IOException is rethrown unchecked instead of going through reportError.
	 */
	private void prepareVideo() {
		try {
			String mediaUrlString = Comm.getMediaUrl(hash);
			Logger.debug("==1250==", "media url = %s", mediaUrlString);
			mediaPlayer.setDataSource(mediaUrlString);
			mediaPlayer.prepareAsync(); // prepare async to not block main thread
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null list fires nothing; each URL is requested in list order.
	 */
	public static void fireUrls(List<String> urls) {
		if (urls == null) return;
		for (String u : urls) {
			Logger.debug("==1234==", "firing url = %s", u);
			HttpTools.httpGetURL(u);
		}
	}

	/**
	 * Both the creativeView and start lists fire here, on the first tick at or past 0 %.
	 */
	private void reportStart() {
		Logger.debug("==1250==", "reportStart");
		VASTModel vastModel = Comm.getVastModel(hash);
		fireUrls(vastModel
		.getTrackingUrls()
		.get(TRACKING_EVENTS_TYPE.creativeView));
		fireUrls(vastModel
		.getTrackingUrls()
		.get(TRACKING_EVENTS_TYPE.start));
		Comm.execJS(hash, "start();");
	}

	private void reportFirstQuartile() {
		Logger.debug("==1250==", "reportFirstQuartile");
		fireUrls(Comm.getVastModel(hash)
		.getTrackingUrls()
		.get(TRACKING_EVENTS_TYPE.firstQuartile));
		Comm.execJS(hash, "firstQuartile();");
	}

	private void reportSecondQuartile() {
		Logger.debug("==1250==", "reportSecondQuartile");
		fireUrls(Comm.getVastModel(hash)
		.getTrackingUrls()
		.get(TRACKING_EVENTS_TYPE.midpoint));
		Comm.execJS(hash, "secondQuartile();");
	}

	private void reportThirdQuartile() {
		Logger.debug("==1250==", "reportThirdQuartile");
		fireUrls(Comm.getVastModel(hash)
		.getTrackingUrls()
		.get(TRACKING_EVENTS_TYPE.thirdQuartile));
		Comm.execJS(hash, "thirdQuartile();");
	}

	private void reportCompletion() {
		Logger.debug("==1250==", "reportCompletion");
		fireUrls(Comm.getVastModel(hash)
		.getTrackingUrls()
		.get(TRACKING_EVENTS_TYPE.complete));
		Comm.execJS(hash, "completed();");
	}

	/**
	 * Uses the model's error URL list rather than a tracking event type.
	 */
	private void reportError() {
		Logger.debug("==1250==", "reportError");
		fireUrls(Comm.getVastModel(hash).getErrorUrl());
		Comm.execJS(hash, "error();");
	}

	private void reportEnterFullScreen() {
		Logger.debug("==1250==", "reportEnterFullScreen");
		fireUrls(Comm.getVastModel(hash)
		.getTrackingUrls()
		.get(TRACKING_EVENTS_TYPE.fullscreen));
		Comm.execJS(hash, "fullScreen();");
	}

	private void reportClick() {
		Logger.debug("==1250==", "reportClick");
		fireUrls(Comm.getVastModel(hash).getVideoClicks().getClickTracking());
		Comm.execJS(hash, "click();");
	}

	private void reportImpression() {
		Logger.debug("==1250==", "reportImpression");
		fireUrls(Comm.getVastModel(hash).getImpressions());
		Comm.execJS(hash, "impression();");
	}

	private void reportPause() {
		Logger.debug("==1250==", "reportPause");
		fireUrls(Comm.getVastModel(hash)
		.getTrackingUrls()
		.get(TRACKING_EVENTS_TYPE.pause));
		Comm.execJS(hash, "pause();");
	}

	private void reportResume() {
		Logger.debug("==1250==", "reportResume");
		fireUrls(Comm.getVastModel(hash)
		.getTrackingUrls()
		.get(TRACKING_EVENTS_TYPE.resume));
		Comm.execJS(hash, "resume();");
	}

	private void reportClose() {
		Logger.debug("==1250==", "reportClose");
		fireUrls(Comm.getVastModel(hash)
		.getTrackingUrls()
		.get(TRACKING_EVENTS_TYPE.close));
		Comm.execJS(hash, "close();");
	}

	/**
	 * Sent on completion only; pause and destroy do not send it.
	 */
	private void stop() {
		Logger.debug("==1250==", "stop");
		Comm.execJS(hash, "playerStopped();");
	}

	/**
	 * Sizes the surface to the video's aspect inside the root layout. Called from onLayout and
	 * onVideoSizeChanged; it returns early with no player, a released one, or a video size not yet
	 * known (0).
	 */
	private void setupSurfaceViewGeom() {

		if (mediaPlayer == null) return;
		if (mediaPlayer.destroyed) return;

		int vw = mediaPlayer.getVideoWidth();
		if (vw == 0) return;
		int vh = mediaPlayer.getVideoHeight();
		if (vh == 0) return;

		float va = vw * 1.0f / vh;

		int sw = rootLayout.getWidth();
		int sh = rootLayout.getHeight();

		float sa = sw * 1.0f / sh;

		Logger.debug("==1250==", "setupSurfaceViewGeom");
		Logger.debug("==1250==", "vw = %s", vw);
		Logger.debug("==1250==", "vh = %s", vh);
		Logger.debug("==1250==", "sw = %s", sw);
		Logger.debug("==1250==", "sh = %s", sh);

		// Example: a 1920×1080 video (va 1.778) on a 1080×1920 screen (sa 0.5625) has va > sa, so
		// w = 1080 and h = 1080 / 1.778 = 607.
		int w;
		int h;

		// fit along larger dimension
		if (va > sa) {
			w = sw;
			h = (int) (w / va);
		} else {
			h = sh;
			w = (int) (h * va);
		}

		if (w == prevSurfaceWidth &&
		    h == prevSurfaceHeight) {
			Logger.debug("==1250==", "No need to change surface geom");
			// nothing to do here
			return;
		}

		// The product is negative when one of video and screen is wider than tall and the other
		// taller than wide. In that case the opposite of the startup orientation is requested and
		// no size is applied, so the layout after rotation recomputes it. A square video or screen
		// gives 0, which leads to neither branch's report.
		float product = (va - 1.0f) * (sa - 1.0f);

		if (product < 0) {
			// Orientation change
			setRequestedOrientation((startupOrientation ==
			                         Configuration.ORIENTATION_PORTRAIT)
			                        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
			                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			Logger.debug("==1250==", "Changing orientation to landscape");
			return;
		}

		// Stored only after the orientation check, so a skipped size is not mistaken for an
		// applied one.
		prevSurfaceWidth = w;
		prevSurfaceHeight = h;

		// Fires again on each size change while both shapes agree, not once per ad.
		if (product > 0) {
			Logger.debug("==1250==", "Video and screen both have the same orientation");
			reportEnterFullScreen();
		}

		// Centering plus the fitted size leaves bars on the two sides the video does not fill.
		// setFixedSize makes the buffer match the view.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
		lp.width = w;
		lp.height = h;
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(lp);
		surfaceView.getHolder().setFixedSize(w, h);

		Logger.debug("==1250==", "w = %s", w);
		Logger.debug("==1250==", "h = %s", h);
	}

	/**
	 * The timer is cancelled first so later ticks see a stopped player. Stopping is skipped unless
	 * playing, because stop() in other states throws IllegalStateException.
	 */
	private void destroyMediaPlayer() {
		stopProgressBarTimer();
		if (mediaPlayer.o7IsPlaying()) {
			mediaPlayer.o7Stop();
		}
		mediaPlayer.destroy();
	}

	/**
	 * Each of these public methods posts its work, so any caller thread changes views only on the
	 * main thread.
	 */
	public void disableCloseButton() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				closeButton.setVisibility(View.GONE);
			}
		});
	}

	public void enableCloseButton() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Fades the button from transparent to opaque over one second; it is visible from
				// the start of the fade.
				final AlphaAnimation animation = new AlphaAnimation(0f, 1f);
				animation.setDuration(1000L);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						closeButton.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				closeButton.setVisibility(View.VISIBLE);
				closeButton.startAnimation(animation);
			}
		});
	}

	public void enableReplayButton() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				replayButton.setVisibility(View.VISIBLE);
			}
		});
	}

	public void disableReplayButton() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				replayButton.setVisibility(View.GONE);
			}
		});
	}

	public void enableMuteButton() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				muteButton.setVisibility(View.VISIBLE);
			}
		});
	}

	public void disableMuteButton() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				muteButton.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Posted like the button methods, so the flag is written on the main thread that reads it in
	 * the root click listener.
	 */
	public void enableClick() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				clickEnabled = true;
			}
		});
	}

	/**
	 * Hides the whole tree, including the video surface.
	 */
	public void makeBlank() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				rootLayout.setVisibility(View.GONE);
			}
		});
	}

	private void createMediaPlayer() {
		mediaPlayer = new O7MediaPlayer();
	}

	private void createTimers() {
		timer = new ScheduledThreadPoolExecutor(10);
	}

	private void createRootLayout() {

		// Recomputes surface geometry only when the layout's bounds changed, e.g. after rotation.
		rootLayout = new RelativeLayout(this) {
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				super.onLayout(changed, l, t, r, b);
				if (!changed) return;
				Logger.debug("==1250==", "onLayout");
				setupSurfaceViewGeom();
			}
		};

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT
		);

		rootLayout.setLayoutParams(lp);
		setContentView(rootLayout);

		// The surface and the strips do not set their own click listeners, so taps on them reach
		// this listener.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Logger.debug("==1250==", "onClick");
				if (clickEnabled) {
					clicked();
				}
			}
		});
	}

	/**
	 * Opens the VAST click-through URL and closes the ad. When nothing can handle the intent, no
	 * click is reported and the ad stays. Any exception, such as from a null URL, is swallowed.
	 */
	private void clicked() {
		String clickUrl = Comm.getVastModel(hash).getVideoClicks().getClickThrough();
		try {
			final Uri uri = Uri.parse(clickUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (getPackageManager().resolveActivity(intent, PackageManager.GET_INTENT_FILTERS) != null) {
				reportClick();
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			// ignore
		}
	}

	private void createSurface() {

		surfaceView = new SurfaceView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1); // small square which will be recalculated one aspect is known
		surfaceView.setLayoutParams(lp);
		final SurfaceHolder sh = surfaceView.getHolder();
		sh.addCallback(this);
		sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// RelativeLayout draws children in add order, so adding the surface first keeps the
		// buttons, counter and spinner above the video.
		rootLayout.addView(surfaceView);
	}

	private void createCloseButton() {
		// Sized to a square in onMeasure, whatever the MATCH_PARENT params say.
		closeButton = new ImageButton(this) {
			private int size;

			{
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				setLayoutParams(lp);
				setScaleType(ScaleType.FIT_XY);
				setPadding(0, 0, 0, 0);
			}

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The size is computed on the first measure only. Later passes, including after
				// rotation, reuse it, and the shorter side usually stays the same across rotation.
				if (size == 0) {
					int pw = MeasureSpec.getSize(widthMeasureSpec);
					int ph = MeasureSpec.getSize(heightMeasureSpec);
					int m = Math.min(pw, ph);
					size = (int) (m / BTN_RATIO);
					Logger.debug("==1250==", "parentWidth = %s", pw);
					Logger.debug("==1250==", "parentHeight = %s", ph);
					Logger.debug("==1250==", "size = %s", size);
				}
				super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
				                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
			}
		};

		final PorterDuffColorFilter pressedCF = new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

		// Tints the button gray while pressed and clears the tint on release, cancel or a second
		// finger.
		closeButton.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Events whose first pointer is not id 0 are consumed here and never reach the
				// click handling.
				if (event.getPointerId(0) != 0) return true;
				int action = event.getAction();

				switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						((ImageView) v).setColorFilter(pressedCF);
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
					case MotionEvent.ACTION_CANCEL:
						((ImageView) v).setColorFilter(null);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						((ImageView) v).setColorFilter(null);
						break;
				}
				// Returning false lets the normal click handling still run after the tint change.
				return false;
			}
		});

		Drawable d = getResources().getDrawable(R.drawable.o7clips_btn_close);
		closeButton.setImageDrawable(d);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setVisibility(View.VISIBLE);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportClose();
				finish();
			}
		});

		// The hide is posted, so it takes effect after onCreate returns; the button stays hidden
		// until enableCloseButton.
		disableCloseButton();

		rootLayout.addView(closeButton);

	}

	/**
	 * Built like the close button but pinned left, and it restarts playback. It starts hidden and
	 * is hidden again on each pause.
	 */
	private void createReplayButton() {
		replayButton = new ImageButton(this) {
			private int size;

			{
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				setLayoutParams(lp);
				setScaleType(ScaleType.FIT_XY);
				setPadding(0, 0, 0, 0);
			}

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				if (size == 0) {
					int pw = MeasureSpec.getSize(widthMeasureSpec);
					int ph = MeasureSpec.getSize(heightMeasureSpec);
					int m = Math.min(pw, ph);
					size = (int) (m / BTN_RATIO);
					Logger.debug("==1250==", "parentWidth = %s", pw);
					Logger.debug("==1250==", "parentHeight = %s", ph);
					Logger.debug("==1250==", "size = %s", size);
				}
				super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
				                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
			}
		};

		final PorterDuffColorFilter pressedCF = new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

		replayButton.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getPointerId(0) != 0) return true;
				int action = event.getAction();

				switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						((ImageView) v).setColorFilter(pressedCF);
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
					case MotionEvent.ACTION_CANCEL:
						((ImageView) v).setColorFilter(null);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						((ImageView) v).setColorFilter(null);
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
			@Override
			public void onClick(View v) {
				replay();
			}
		});

		disableReplayButton();

		rootLayout.addView(replayButton);

	}

	/**
	 * Sound toggle pinned to the bottom-left corner. Its state outlives player recreation and is
	 * applied again by resume.
	 */
	private class MuteButton extends ImageButton {

		private boolean mute;
		private int size;

		MuteButton() {
			super(O7VideoAdActivity.this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT
			);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			setLayoutParams(lp);
			setScaleType(ScaleType.FIT_XY);
			setPadding(0, 0, 0, 0);

			drawButton();
			setBackgroundColor(Color.TRANSPARENT);
			setVisibility(View.VISIBLE);

			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the state, applies it to the current player, then swaps the icon.
					mute = !mute;
					setupMute();
					drawButton();
				}
			});

			final PorterDuffColorFilter pressedCF = new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

			setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
			public boolean onTouch(View v, MotionEvent event) {

					if (event.getPointerId(0) != 0) return true;
					int action = event.getAction();

					switch (action & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							((ImageView) v).setColorFilter(pressedCF);
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
						case MotionEvent.ACTION_CANCEL:
							((ImageView) v).setColorFilter(null);
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_UP:
							((ImageView) v).setColorFilter(null);
							break;
					}
					return false;
				}
			});

		}

		/**
		 * Volume 0 mutes both channels and 1 restores full volume for this player only.
		 */
		void setupMute() {
			if (mute) {
				mediaPlayer.setVolume(0, 0);
			} else {
				mediaPlayer.setVolume(1, 1);
			}
		}

		private void drawButton() {
			Drawable d = getResources().getDrawable(mute ? R.drawable.o7clips_btn_sound_off : R.drawable.o7clips_btn_sound_on);
			setImageDrawable(d);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			if (size == 0) {
				int pw = MeasureSpec.getSize(widthMeasureSpec);
				int ph = MeasureSpec.getSize(heightMeasureSpec);
				int m = Math.min(pw, ph);
				size = (int) (m / BTN_RATIO);
				Logger.debug("==1250==", "parentWidth = %s", pw);
				Logger.debug("==1250==", "parentHeight = %s", ph);
				Logger.debug("==1250==", "size = %s", size);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
		}

	}

	/**
	 * Bottom-right circle that shows the remaining time, with its text scaled to fit the measured
	 * size.
	 */
	private class CounterCircle extends RelativeLayout {

		private int size;
		private TextView remaining;

		CounterCircle() {
			super(O7VideoAdActivity.this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT
			);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			setLayoutParams(lp);
			setBackgroundColor(Color.TRANSPARENT);
			setVisibility(View.VISIBLE);

			setupBgnd();
			setupCounter();
		}

		private void setupBgnd() {
			ImageView bgnd = new ImageView(O7VideoAdActivity.this);
			bgnd.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT
			));
			bgnd.setScaleType(ImageView.ScaleType.FIT_XY);
			Drawable d = getResources().getDrawable(R.drawable.o7clips_counter_circle);
			bgnd.setImageDrawable(d);
			addView(bgnd);
		}

		private void setupCounter() {

			remaining = new TextView(O7VideoAdActivity.this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
			);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			remaining.setLayoutParams(lp);
			remaining.setTextColor(Color.WHITE);
			remaining.setTypeface(Typeface.MONOSPACE);
			addView(remaining);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			if (size == 0) {
				int pw = MeasureSpec.getSize(widthMeasureSpec);
				int ph = MeasureSpec.getSize(heightMeasureSpec);
				int m = Math.min(pw, ph);
				size = (int) (m / BTN_RATIO);
				Logger.debug("==1250==", "parentWidth = %s", pw);
				Logger.debug("==1250==", "parentHeight = %s", ph);
				Logger.debug("==1250==", "size = %s", size);
				// Sets placeholder text once the size is known, so the first text size derives
				// from the real square.
				setText("00");
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
		}

		/**
		 * A divisor that grows with length keeps longer strings inside the circle. "00" gives 2.5,
		 * so text is size/2.5; "01:05" gives 4.5 and "01:02:05" gives 6.5.
		 */
		void setText(String text) {

			int len = text.length();
			float fs = 2.0f + (len - 2) * 2.0f / 3.0f + 0.5f;
			remaining.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / fs);
			remaining.setText(text);
		}

	}

	/**
	 * Player that is its own listener for every callback. It tracks seeks and buffering so the
	 * stall check in the progress task can ignore those pauses.
	 */
	private class O7MediaPlayer
			extends MediaPlayer
			implements MediaPlayer.OnCompletionListener,
					   MediaPlayer.OnErrorListener,
					   MediaPlayer.OnPreparedListener,
					   MediaPlayer.OnVideoSizeChangedListener,
					   MediaPlayer.OnBufferingUpdateListener,
					   MediaPlayer.OnSeekCompleteListener,
					   MediaPlayer.OnInfoListener {

		boolean destroyed;
		boolean isPrepared;
		private int duration;
		private int seeking;
		private boolean buffering;
		/**
		 * Set when a seek completes or buffering ends, and consumed once by the progress task to
		 * drop its stall samples.
		 */
		private boolean clearVideoTrackingPoints;

		O7MediaPlayer() {
			init();
		}

		/**
		 * Registers this instance for all callbacks and uses the music stream for audio. It also
		 * adds the fingerprint strip on each construction.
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

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			Logger.debug("==1250==", "onVideoSizeChanged");
			setupSurfaceViewGeom();
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			Logger.debug("==1250==", "onPrepared");
			// onPrepared marks the player ready and starts playback at lastValidPos.
			isPrepared = true;
			playVideo();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Logger.debug("==1250==", "onError");
			Logger.debug("==1250==", "what = %s", what);
			Logger.debug("==1250==", "extra = %s", extra);
			reportError();
			finish();
			// Returning true keeps MediaPlayer from also calling onCompletion after this.
			return true;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			Logger.debug("==1250==", "onCompletion");
			// Posted so completion updates state on the main thread like the timer does.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Passing the full duration gives 100 %, which fires the next pending event,
					// completion if all quartiles already fired. The ad closes only when Comm asks
					// for it.
					int duration = ((O7MediaPlayer) mp).o7GetDuration();
					lastValidPos = duration;
					checkQuartiles(mp, duration);
					O7VideoAdActivity.this.stop();
					if (closeUponCompletion()) {
						reportClose();
						finish();
					}
				}
			});
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			Logger.debug("==1250==", "onBufferingUpdate = %s", percent);
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			Logger.debug("==1250==", "onSeekComplete");
			decSeekCnt();
		}

		/**
		 * A seek to 0 is dropped and not counted. Each real seek raises the count until
		 * onSeekComplete.
		 */
		@Override
		public void seekTo(int position) {
			Logger.debug("==1250==", "seekTo = %s", position);
			if (position == 0) return;
			incSeekCnt();
			super.seekTo(position);
		}

		/**
		 * Listeners are cleared before release so no callback reaches a released player. The
		 * destroyed flag makes setupSurfaceViewGeom return early.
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

		boolean isPrepared() {
			return isPrepared;
		}

		/**
		 * These wrappers turn IllegalStateException into false or 0, so a tick that reaches a
		 * released or unprepared player does nothing.
		 */
		public boolean o7IsPlaying() {
			try {
				return isPlaying();
			} catch (IllegalStateException e) {
				Logger.debug("==1250==", "", e);
				return false;
			}
		}

		public void o7Stop() {
			try {
				stop();
			} catch (IllegalStateException e) {
				Logger.debug("==1250==", "", e);
			}
		}

		/**
		 * The first positive duration is cached. 0 is returned, and not cached, while it is
		 * unknown.
		 */
		public int o7GetDuration() {
			if (duration > 0) return duration;
			try {
				return this.duration = getDuration();
			} catch (IllegalStateException e) {
				Logger.debug("==1250==", "", e);
				return 0;
			}
		}

		public int o7GetCurrentPosition() {
			try {
				return getCurrentPosition();
			} catch (IllegalStateException e) {
				Logger.debug("==1250==", "", e);
				return 0;
			}
		}

		/**
		 * Only buffering start and end are tracked. Returning false marks the info as unhandled.
		 */
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			Logger.debug("==1250==", "onInfo");
			switch (what) {
				case MEDIA_INFO_BUFFERING_START:
					Logger.debug("==1250==", "+ buffering");
					setBuffering(true);
					break;
				case MEDIA_INFO_BUFFERING_END:
					Logger.debug("==1250==", "- buffering");
					setBuffering(false);
					break;
			}
			return false;
		}

		/**
		 * A counter, not a flag, so overlapping seeks stay "seeking" until each completes.
		 */
		private void incSeekCnt() {
			++seeking;
		}

		private void decSeekCnt() {
			--seeking;
			clearVideoTrackingPoints = true;
		}

		private boolean isSeeking() {
			return seeking > 0;
		}

		private boolean isBuffering() {
			return buffering;
		}

		/**
		 * Ending buffering also requests a sample reset, so time spent buffered doesn't count
		 * toward a stall.
		 */
		private void setBuffering(boolean buffering) {
			this.buffering = buffering;
			if (!buffering) {
				clearVideoTrackingPoints = true;
			}
		}

		// reports a pending request once and resets it
		private boolean clearVideoTrackingPoints() {
			if (!clearVideoTrackingPoints) return false;
			clearVideoTrackingPoints = false;
			return true;
		}

		private boolean isBufferingOrSeeking() {
			return isSeeking() || isBuffering();
		}
	}

	private void destroyTimers() {
		timer.shutdown();
	}

	/**
	 * Back does nothing while the close button is hidden or not yet shown. Otherwise it reports a
	 * close as the button would.
	 */
	public void onBackPressed() {
		if (!closeButton.isShown()) return;
		reportClose();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.debug("==1610==", "onCreate = %s", savedInstanceState);

		// A restored instance is closed at once. hash stays null, so onDestroy skips cleanup for
		// it.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		Configuration c = getResources().getConfiguration();
		startupOrientation = c.orientation;
		// Locks rotation to the sensor variant of the current orientation. setupSurfaceViewGeom
		// may later switch it.
		int orientation = startupOrientation == Configuration.ORIENTATION_PORTRAIT
		                  ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
		                  : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		setRequestedOrientation(orientation);

		hash = getIntent().getStringExtra("adInstance");

		Logger.debug("==1610==", "hash = %s", hash);

		Comm.registerTarget(hash, this);

		// The root layout must exist before the others, which add themselves to it. The order also
		// sets drawing order, with the spinner on top.
		createTimers();
		createRootLayout();
		createSurface();
		createCloseButton();
		createReplayButton();
		createMuteButton();
		createCounterCircle();
		createProgressBar();

		// The impression is reported once at creation, before any player exists.
		reportImpression();

	}

	private void createCounterCircle() {
		counterCircle = new CounterCircle();
		rootLayout.addView(counterCircle);
	}

	private void createMuteButton() {
		muteButton = new MuteButton();
		rootLayout.addView(muteButton);
	}

	private void createProgressBar() {
		progressBar = new ProgressBar(this);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		llp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(llp);
		rootLayout.addView(progressBar);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug("==1610==", "onDestroy");
		Logger.debug("==1610==", "hash = %s", hash);
		// Skipped when onCreate ended early, since the timer was never created.
		if (hash == null) return;
		destroyTimers();
		Comm.execJS(hash, "finish();");
		// The interface passed in is cast to S2SClips.LocalCommIF, so Comm must supply that type
		// for this hash or the cast throws.
		Comm.submitCallAsync(hash, new Comm.CommRunnable() {
			@Override
			public void run(Comm.CommIF commIf) {
				S2SClips.LocalCommIF localCommIf = ((S2SClips.LocalCommIF) commIf);
				localCommIf.runDelayedClosingRoutine();
			}
		});
	}

	@Override
	public void close() {
		reportClose();
		finish();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs before this resume is counted.
		Util.enableImmersiveMode(this);

		resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pause();
	}

	private void pause() {
		// The post-decrement compares the value before the drop, so the player is destroyed only
		// when leaving 3. For example, focus loss takes 3 to 2 and tears the player down.
		if (resumed-- != PLAY_STATE) return;
		destroyMediaPlayer();
		disableReplayButton();
	}

	private void resume() {
		// Example: onResume takes 0 to 1, surfaceCreated takes it to 2, window focus takes it to
		// 3, and only that step builds a new player.
		if (++resumed != PLAY_STATE) return;
		progressBar.setVisibility(View.VISIBLE);
		createMediaPlayer();
		// The display must be set before the asynchronous prepare so frames go to this surface.
		// The spinner shows until the first playing tick.
		mediaPlayer.setDisplay(surfaceView.getHolder());
		prepareVideo();
		muteButton.setupMute();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			resume();
		} else {
			pause();
		}
	}

	@SuppressLint("InlinedApi")
	private void stopProgressBarTimer() {
		if (progressBarTimer == null) return;
		// cancel(false) lets a tick already running finish; the posted work checks playing state
		// anyway.
		progressBarTimer.cancel(false);
	}

	@SuppressLint("InlinedApi")
	private void startProgressBarTimer() {
		stopProgressBarTimer();
		progressBarTimer = timer.scheduleAtFixedRate(new Runnable() {

				private final static int MAX_VIDEO_TRACKING_POINTS = 20;

				// Captured when scheduled, so each task polls the player that was current when
				// playVideo ran. A new player gets a new task.
				O7MediaPlayer mp = mediaPlayer;
				private LinkedList<Integer> videoProgressTracker = new LinkedList<Integer>();

				@Override
				public void run() {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {

							try {

								if (mp == null) return;

								if (mp.clearVideoTrackingPoints()) {
									videoProgressTracker.clear();
								}

								if (mp.o7IsPlaying()) {
									int pos = mp.o7GetCurrentPosition();
									Logger.debug("==993==", "videoProgressTracker = %s", videoProgressTracker);
									// The list holds at most 20 samples 250 ms apart. When full,
									// the oldest is removed and compared with the newest, which is
									// 19 ticks (4.75 s) later. Equal values mean no progress while
									// playing, and the ad closes.
									if (videoProgressTracker.size() == MAX_VIDEO_TRACKING_POINTS) {
										int startPoint = videoProgressTracker.removeFirst();
										int stopPoint = videoProgressTracker.getLast();
										if (stopPoint == startPoint) {
											reportClose();
											finish();
											return;
										}
									}

									// A seek or buffering empties the samples, so the stall window
									// restarts after it.
									boolean isSeekingOrBuffering = mp.isBufferingOrSeeking();
									Logger.debug("==993==", "isBufferingOrSeeking = %s", isSeekingOrBuffering);
									if (isSeekingOrBuffering) {
										videoProgressTracker.clear();
									} else {
										videoProgressTracker.addLast(pos);
									}

									// Remaining time, e.g. 30000 − 7600 = 22400 ms shows "22".
									setCounter(mp.o7GetDuration() - pos);
									if (progressBar.isShown()) progressBar.setVisibility(View.GONE);
									checkQuartiles(mp, pos);
									lastValidPos = pos;
								}
							} catch (IllegalStateException e) {
								Logger.debug("==950==", "", e);
							}
						}
					});
				}
			},
			0L,
			250L,
			TimeUnit.MILLISECONDS
		);
	}

	/**
	 * surfaceCreated counts as one of the three resume signals.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder sh) {
		Logger.debug("==1250==", "surfaceCreated");
		resume();
	}

	@Override
	public void surfaceChanged(SurfaceHolder sh, int f, int w, int h) {
		Logger.debug("==1250==", "surfaceChanged");
		Logger.debug("==1250==", "w = %s", w);
		Logger.debug("==1250==", "h = %s", h);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder sh) {
		// surfaceDestroyed counts as a pause, so the player is released while the surface is gone.
		Logger.debug("==1250==", "surfaceDestroyed");
		pause();
	}

	/**
	 * Resets the saved position so playVideo does not seek. The quartile index is not reset, so
	 * progress events are not sent again.
	 */
	private void replay() {
		Logger.debug("==1250==", "reportPrepare");
		Comm.execJS(hash, "replay();");
		lastValidPos = 0;
		playVideo();
	}

	private void setCounter(int duration) {
		// Negative remainders clamp to 0, e.g. when the position runs past the duration.
		if (duration < 0) duration = 0;
		counterCircle.setText("" + formatInterval(duration));
	}

}
