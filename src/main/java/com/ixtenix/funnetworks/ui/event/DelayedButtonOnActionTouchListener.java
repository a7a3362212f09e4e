package com.ixtenix.funnetworks.ui.event;

import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onMaturePress once a press has lasted minPressedMs, or onPrematureRelease if the press
 * ends sooner. A cancel triggers neither.
 */
public abstract class DelayedButtonOnActionTouchListener extends
		ButtonOnActionTouchListener {

	private final long minPressedMs;
	private Thread waitThread;
	private long pressedStartMillis;
	private boolean released;
	// Touched only on the UI thread: set once the mature callback has run for the current press.
	private boolean matured;

	public DelayedButtonOnActionTouchListener(long minPressedMs) {
		this.minPressedMs = minPressedMs;
	}

	public abstract void onMaturePress(View view);

	public abstract void onPrematureRelease(View view);

	@Override
	public void onCancel(View v, MotionEvent event) {
		super.onCancel(v, event);
		released = true;
		if (waitThread != null) {
			waitThread.interrupt();
		}
	}

	@Override
	public void onPress(final View v, MotionEvent event) {
		super.onPress(v, event);

		pressedStartMillis = System.currentTimeMillis();
		released = false;
		matured = false;

		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				try {
					// Runs on a separate thread per press. Work on the view is posted back to its
					// UI thread with v.post.
					Thread.sleep(minPressedMs);
				} catch (InterruptedException ie) {
					// Interrupted by an early release or a cancel: only the tint is cleared and no
					// callback runs.
					v.post(new Runnable() {
						@Override
						public void run() {
							removeColorFilter(v);
						}
					});
					return;
				}
				
				if(released) {
					return;
				}

				v.post(new Runnable() {
					
					@Override
					public void run() {
						if (released) {
							removeColorFilter(v);
							return;
						}
						matured = true;
						onMaturePress(v);
						// The tint is cleared right after the mature callback, even if the finger
						// is still down.
						removeColorFilter(v);
					}
				});
				
				
					
				
			}
		};

		waitThread = new Thread(runnable);
		waitThread.start();

	}

	@Override
	public void onRelease(View view, MotionEvent event) {
		super.onRelease(view, event);
		released = true;


		// For example, with minPressedMs at 500, a release at 300 ms interrupts the wait and
		// reports a premature release. A release at 600 ms finds the mature callback already
		// run.
		if (!matured) {
			
			if (waitThread != null) {
				waitThread.interrupt();
			}
			
			onPrematureRelease(view);
		}
		

	}
}
