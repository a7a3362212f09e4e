/*
 * Tests each available interstitial provider in turn on a worker thread, recording which ones fail
 * to load and which load but fail to show. For each provider the worker holds mLock while it
 * starts a fetch and waits on mFetchCondition, which onInterstitialLoaded signals. It then shows
 * the ad on the UI thread and waits on mShownCondition, signalled at once when showing fails, or
 * by onInterstitialClosed after interstitialCloseProgrammatically has pressed back to dismiss the
 * ad. The two callbacks must be invoked from outside and are ignored unless a run is in progress.
 */
package com.ixtenix.talkingfriends.tests;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.ad.Interstitial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class InterstitialAdsTesting {

	public static final String TAG = Logger.createTag(InterstitialAdsTesting.class, "AdsTesting");
	/**
	 * Seconds to wait for a load; on timeout the provider is recorded as a fetch failure and its
	 * fetch is stopped.
	 */
	private static final int TIMEOUT_SEC = 10;

	/**
	 * One lock serves both conditions; awaiting releases it, which lets the posted signalling
	 * runnables acquire it.
	 */
	private static final Lock mLock = new ReentrantLock();
	private static final Condition mFetchCondition = mLock.newCondition();
	private static final Condition mShownCondition = mLock.newCondition();

	private static final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private static final Handler mHandler;

	static {
		// Background looper for the callbacks and the close sequence, keeping their sleeps and key
		// injection off the main thread; sendKeyDownUpSync waits for the key to be handled and
		// cannot be used on the main thread.
		HandlerThread t = new HandlerThread(TAG + "Thread");
		t.start();
		mHandler = new Handler(t.getLooper());
	}

	private final AtomicBoolean mFailedToShow;
	private final AtomicBoolean mRunning;
	/**
	 * Synchronized lists, because both the worker and the handler thread append to them.
	 */
	private final List<String> mFailedAdProviderFetch;
	private final List<String> mFailedAdProviderShow;
	private final Instrumentation mInstrumentationTest = new Instrumentation();

	/**
	 * Set by the worker before each fetch and read by the callbacks for logging and the failure
	 * lists.
	 */
	private String mCurrentInterstitial;

	public InterstitialAdsTesting(final Activity rootActivity, final Interstitial interstitial) {
		mFailedToShow = new AtomicBoolean(false);
		mRunning = new AtomicBoolean(false);
		mFailedAdProviderFetch = Collections.synchronizedList(new ArrayList<String>());
		mFailedAdProviderShow = Collections.synchronizedList(new ArrayList<String>());

		mInterstitial = interstitial;
		mRootActivity = rootActivity;
	}

	private final Interstitial mInterstitial;
	private final Activity mRootActivity;


	/**
	 * Runs on the handler thread 5000 ms after a successful show. If the root activity already has
	 * focus, the ad never covered it and counts as a show failure; otherwise back is pressed once
	 * a second until focus returns. Both paths end in onInterstitialClosed, which wakes the
	 * worker.
	 */
	private void interstitialCloseProgrammatically() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (mRootActivity.hasWindowFocus()) {
					Logger.debug(TAG, "It appears interstitial did not show - %s", mCurrentInterstitial);
					mFailedAdProviderShow.add(mCurrentInterstitial);

					onInterstitialClosed();
				} else {
					int waitTimeSeconds = 1;

					// press back until the root activity regains focus
					while (true) {
						if (!mRootActivity.hasWindowFocus()) {
							Logger.debug(TAG, "trying to close: %s", mCurrentInterstitial);
							mInstrumentationTest.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						} else {
							break;
						}

						try {
							Thread.sleep(1000 * waitTimeSeconds);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					onInterstitialClosed();
				}
			}
		}, 5000);
	}

	private void interstitialShow() {
		// The worker holds mLock until it enters mShownCondition.await(), so lock() here blocks
		// until then and the failed-show signal cannot be lost; signal() also requires the lock to
		// be held.
		mRootActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLock.lock();
				try {
					boolean shown = mInterstitial.showAd();
					// The worker reads this after waking to decide whether to record a show
					// failure.
					mFailedToShow.set(!shown);
					if (shown) {
						interstitialCloseProgrammatically();
					} else {
						mShownCondition.signal();
					}
					Logger.debug(TAG, "interstitial was shown: %s", shown);
				} finally {
					mLock.unlock();
				}
			}
		});
	}

	public void onInterstitialClosed() {
		if (!mRunning.get()) {
			return;
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Logger.debug(TAG, "onInterstitialClosed - %s", mCurrentInterstitial);

				mLock.lock();
				try {
					// The worker resumes only after this one-second sleep ends and the lock is
					// released.
					Thread.sleep(1000);
					mShownCondition.signal();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					mLock.unlock();
				}
			}
		});
	}

	public void onInterstitialLoaded() {
		if (!mRunning.get()) {
			return;
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Logger.debug(TAG, "onInterstitialLoaded: %s", mCurrentInterstitial);

				mLock.lock();
				try {
					// A Condition keeps no memory of signals, so this one takes effect only
					// because the worker is already waiting. The worker has held the lock from
					// starting the fetch until its await.
					mFetchCondition.signal();
				} finally {
					mLock.unlock();
				}
			}
		});
	}


	public void start() {
		// Allows only one run at a time; a second call during a run logs a warning and returns.
		if (!mRunning.compareAndSet(false, true)) {
			Logger.warning(TAG, "Start: still working on ad provider, returning");
			return;
		}

		new Thread(new Runnable() {

			private List<String> getInterstitialProviders() {
				List<String> providers = new ArrayList<>();
				for (String provider : Interstitial.getAvailableProviders()) {
					// String.matches must match the whole name, so only these four exact names are
					// excluded.
					if (!provider.matches("mopub-twitter-video|no-interstitial|All available|Grid defined")) {
						providers.add(provider);
					}
				}
				return providers;
			}

			@Override
			public void run() {
				mRunning.set(true);
				mFailedAdProviderFetch.clear();
				mFailedAdProviderShow.clear();

				if (Logger.isDebugEnabled()) {
					Logger.debug(TAG, "Start: started going through all available providers. Test mode is %s", mInterstitial.isTestMode() ? "on" : "off");
				}

				List<String> interstitialProviders = getInterstitialProviders();

				if (Logger.isDebugEnabled()) {
					Logger.debug(TAG, "Start: Providers that will be tested: %s", TextUtils.join(", ", interstitialProviders));
				}

				for (int i = 0; i < interstitialProviders.size(); i++) {
					mCurrentInterstitial = interstitialProviders.get(i);

					if (Logger.isDebugEnabled()) {
						Logger.debug(TAG, "");
						Logger.debug(TAG, "start: trying provider: %s, %s/%s <<<", mCurrentInterstitial, i + 1, interstitialProviders.size());
						Logger.debug(TAG, "start: setting interstitial provider to fetch to: %s", mCurrentInterstitial);
					}

					// Holding the lock from the fetch start until the await means a load callback
					// posted to mHandler cannot signal before the worker waits.
					mLock.lock();
					try {
						mInterstitial.resetShownFlag();
						mInterstitial.setManuallySelectedProvider(mCurrentInterstitial);
						mInterstitial.fetchInterstitialAutomaticTest();

						Logger.debug(TAG, "start: Waiting a maximum of %s seconds, for the ad to load", TIMEOUT_SEC);

						// await returns false when 10 seconds pass without a load signal.
						if (mFetchCondition.await(TIMEOUT_SEC, TimeUnit.SECONDS)) {
							interstitialShow();

							Logger.debug(TAG, "start: Ad fetched, waiting on show - %s", mCurrentInterstitial);
							// Waits with no timeout, until the failed-show signal or
							// onInterstitialClosed.
							mShownCondition.await();
							if (mFailedToShow.get()) {
								mFailedAdProviderShow.add(mCurrentInterstitial);
								Logger.error(TAG, "start: Interstitial was loaded, but failed to be shown - %s", mCurrentInterstitial);
							}

							Logger.debug(TAG, "start: trying provider: %s >>>", mCurrentInterstitial);
						} else {
							Logger.error(TAG, "start: Failed to fetch interstitial: %s", mCurrentInterstitial);
							mFailedAdProviderFetch.add(mCurrentInterstitial);
							mInterstitial.stopFetching();

							Logger.debug(TAG, "start: trying provider: %s >>>", mCurrentInterstitial);
						}

					} catch (InterruptedException e) {
						// When interrupted, the provider goes into neither failure list and the
						// loop moves on to the next one.
						e.printStackTrace();
					} finally {
						mLock.unlock();
					}
				}

				// Cleared before the summary, so callbacks arriving after this point are ignored.
				mRunning.set(false);

				if (Logger.isDebugEnabled()) {
					Logger.debug(TAG, "");
					Logger.debug(TAG, "Start: finished going through all available providers. Test mode is %s", mInterstitial.isTestMode() ? "on" : "off");
				}

				if (Logger.isWarningEnabled()) {

					Logger.warning(TAG, "Start: Providers that were tested: %s", TextUtils.join(", ", interstitialProviders));

					Logger.warning(TAG, "Start: Providers that failed fetch: %s", TextUtils.join(", ", mFailedAdProviderFetch));
					Logger.warning(TAG, "Start: Providers that failed show: %s", TextUtils.join(", ", mFailedAdProviderShow));
				}

				//clear manually selected provider
				mInterstitial.setManuallySelectedProvider(null);
			}
		}, TAG + "Thread").start();


	}
}
