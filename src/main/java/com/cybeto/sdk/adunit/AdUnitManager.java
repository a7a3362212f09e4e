/*
 * Loads and shows video ad units through the shared DefaultPublisher singleton, and passes
 * playback events from the video activity back to it. init must run first: it keeps the
 * application context, configures the publisher, and starts it on the main thread. A successful
 * load puts a unit's offers in pendingOffers; showUnit resets the per-show flags, picks an offer,
 * bumps the stored caps and launches the activity. The activity then drives the interface
 * callbacks, which share one videoState and one set of flags across all units to drop repeated
 * events and grant at most one reward per show.
 */
package com.cybeto.sdk.adunit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import com.cybeto.sdk.common.OnEnableChangeListener;
import com.cybeto.sdk.common.Reward;
import com.cybeto.sdk.common.task.TaskFeedback;
import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.common.util.Utils;
import com.cybeto.sdk.publisher.AdUnit;
import com.cybeto.sdk.publisher.DefaultPublisher;
import com.cybeto.sdk.publisher.GameWallConfiguration;
import com.cybeto.sdk.publisher.PublisherConfiguration;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.cybeto.sdk.publisher.appoffer.AppOfferWithResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Manager for load / show video ad units
 */
public class AdUnitManager implements Bee7VideoUnitActivity.Bee7VideoUnitInterface, AdUnit {
	
	/**
	 * Callbacks for ad unit
	 */
	public interface AdUnitCallbacks {
		/**
		 * Called from the load feedback only when the publisher returned a non-empty list; by then
		 * the offers are already stored, so showUnit can succeed.
		 */
		public void adLoaded(String adUnitId);
		
		/**
		 * Called on a load error, a cancel, or a null or empty offer list.
		 */
		public void adLoadFailed(String adUnitId);
		
		/**
		 * Called from onClose, and also from showUnit when starting the activity throws.
		 */
		public void adUnitClosed(String adUnitId);
		
		/**
		 * Called at most once per showUnit, when at least 90% was played and the unit's activity
		 * is still STARTING or RESUMED.
		 */
		public void adRewarded(String adUnitId, Reward reward);
	}
	
	/**
	 * One playback state for whichever unit is playing; CLOSED is both the start value and the
	 * value showUnit resets to, and the callbacks check it to ignore repeats.
	 */
	private enum OfferVideoState { STARTED, PAUSED, ENDED, FAILED, CLOSED, CLICKED };
	
	private final String TAG = this.getClass().getName();
	
	/**
	 * Prefix of a per-unit SharedPreferences file name, completed as prefix + "_" + unitId,
	 * holding "totalCap" and "totalCapTs".
	 */
	private final String KEY_PREF_TOTAL_CAP = "bee7VUTotalCap";
	
	/**
	 * Prefix of a per-unit SharedPreferences file that maps each offer id to the number of times
	 * it was shown.
	 */
	private final String KEY_PREF_OFFER_CAP = "bee7VUOfferCap";
	
	private static AdUnitManager instance;
	
	private Context context;
	
	/**
	 * Set when adRewarded fires and cleared by showUnit, so one show rewards once.
	 */
	private boolean offerRewarded = false;
	
	/**
	 * Guards handleOfferClick so that a second click while a start is running only runs
	 * onFinished; cleared by every start outcome, by onResume and by showUnit.
	 */
	private boolean offerClicked = false;
	
	/**
	 * Makes the impression go out once per show, on the first onVideoStart.
	 */
	private boolean offerImpressionSet = false;
	
	/**
	 * Shared by onVideoClickEnabled and onVideoEnd, so only one of the part-view and full-view
	 * completion events is sent per show.
	 */
	private boolean offerCompleted = false;
	
	private OfferVideoState videoState = OfferVideoState.CLOSED;
	
	/**
	 * Unit ids that loadUnit queued while the publisher was disabled, without duplicates; drained
	 * by the enable-change listener set in init.
	 */
	private List<String> pendingLoadRequests = new ArrayList<String>(1);
	
	/**
	 * Main-thread handler; publisher start, the loadUnit check and the activity launch are all
	 * posted here.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * One callback object per unit id; registering again replaces the previous one.
	 */
	private Map<String, AdUnitCallbacks> callbacks =  new HashMap<String, AdUnitCallbacks>(1);
	
	/**
	 * Result of the latest successful load per unit; removed at the start of each load, so a
	 * failed reload leaves nothing to show.
	 */
	private Map<String, List<AppOffer>> pendingOffers = new HashMap<String, List<AppOffer>>(1);
	
	/**
	 * Offer chosen by the last showUnit per unit; both places that touch it synchronize on the map
	 * itself.
	 */
	private Map<String, AppOffer> currentOffers = new HashMap<String, AppOffer>(1);
	
	/**
	 * Lifecycle state per unit: showUnit sets STARTING and the activity callbacks set RESUMED,
	 * PAUSED or DESTROYED.
	 */
	private Map<String, ActivityState> activityStateMap = new HashMap<String, AdUnit.ActivityState>(1);
	
	private AdUnitManager() { }
	
	/**
	 * Returns today's show count for the unit. If the stored timestamp falls on another day, it
	 * clears both cap files and returns 0. Example: totalCap 3 stamped yesterday gives 0 and
	 * empties the files; stamped today, it gives 3.
	 */
	private int getDailyCap(final String unitId) {
		String keyTotalCap = KEY_PREF_TOTAL_CAP + "_" + unitId;
		String keyOfferCap = KEY_PREF_OFFER_CAP + "_" + unitId;
		
		if (context.getSharedPreferences(keyTotalCap, Context.MODE_PRIVATE).contains("totalCap")) {
			long totalTs = context.getSharedPreferences(keyTotalCap, Context.MODE_PRIVATE).getLong("totalCapTs", 0);
			
			// A zero timestamp means none was stored; it returns 0 without clearing anything.
			if (totalTs == 0) {
				return 0;
			}

			// Both times are compared as yyyyMMdd strings, so the count resets at the first call
			// after the local date changes.
			String totalTsString = DateFormat.format("yyyyMMdd", totalTs).toString();
			String nowTsString = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();

			if (totalTsString.equals(nowTsString)) {
				int dailyCap = context.getSharedPreferences(keyTotalCap, Context.MODE_PRIVATE).getInt("totalCap", 0);
				Logger.debug(TAG, "Total daily cap {0}", dailyCap);
				return dailyCap;
			} else {
				Logger.debug(TAG, "Resetting daily cap");

				// The per-offer counts are cleared too, so they also restart each day.
				context.getSharedPreferences(keyTotalCap, Context.MODE_PRIVATE).edit().clear().commit();
				context.getSharedPreferences(keyOfferCap, Context.MODE_PRIVATE).edit().clear().commit();

				return 0;
			}
		}
		
		return 0;
	}
	
	/**
	* Getter for singleton instance
	*/
	public static AdUnitManager getInstance() {
		// Holding the class lock means concurrent first calls create only one instance.
		synchronized (AdUnitManager.class) {
			if (instance == null) {
				instance = new AdUnitManager();
			}
		
			return instance;
		}
	}
	
	/**
	 * Reads every entry of the unit's offer-cap file as offer id to count. incrementDailyCap
	 * writes these with putInt, so each value is cast to Integer.
	 */
	private Map<String, Integer> getOfferCaps(final String unitId) {
		String keyOfferCap = KEY_PREF_OFFER_CAP + "_" + unitId;
		Map<String, Object> capMap = (Map<String, Object>) context.getSharedPreferences(keyOfferCap, Context.MODE_PRIVATE).getAll();
		Map<String, Integer> offerCaps = new HashMap<String, Integer>(2);
		
		if (capMap != null && !capMap.isEmpty()) {
			for (Map.Entry<String, Object> entry : capMap.entrySet()) {
				offerCaps.put(entry.getKey(), (Integer) entry.getValue());
			}
			
			Logger.debug(TAG, "Offer caps {0}", offerCaps);
		}
		
		return offerCaps;
	}
	
	/**
	 * Returns the first offer in list order that has a non-empty video URL, or null if none does.
	 */
	private AppOffer getValidVideoOffer(final List<AppOffer> offers) {
		for (AppOffer offer : offers) {
			if (Utils.hasText(offer.getVideoUrl())) {
				return offer;
			}
		}
		
		return null;	
	}
	
	/**
	 * Starts the offer through the publisher. onFinished runs right away if a start is already in
	 * flight; otherwise it runs in the error, finish or cancel feedback. Exceptions it throws are
	 * only logged.
	 */
	private void handleOfferClick(final String unitId, final AppOfferWithResult offerWithResult, final Callable<Void> onFinished) {
		if (offerClicked) {
			Logger.debug(TAG, "Offer already clicked");
			
			if (onFinished != null) {
				try {
					onFinished.call();
				} catch (Exception ex) {
					Logger.debug(TAG, ex, "Failed to call on finished");
				}
			}
			
			return;
		}
		
		// Set before the asynchronous start so that clicks arriving meanwhile are turned away
		// above.
		offerClicked = true;
		
		DefaultPublisher.getInstance().startAppOffer(offerWithResult.getAppOffer(), offerWithResult, unitId, new TaskFeedback<Void>() { 
			@Override
			public void onError(Exception ex) {
				Logger.debug(TAG, "Failed to start offer");
				// Cleared in each outcome so that a later click can start the offer again.
				offerClicked = false;
				
				if (onFinished != null) {
					try {
						onFinished.call();
					} catch (Exception ex2) {
						Logger.debug(TAG, ex2, "Failed to call on finished");
					}
				}
			}
			
			@Override
			public void onFinish(Void result) {
				Logger.debug(TAG, "Finished start offer");
				offerClicked = false;
				
				if (onFinished != null) {
					try {
						onFinished.call();
					} catch (Exception ex) {
						Logger.debug(TAG, ex, "Failed to call on finished");
					}
				}
			}
			
			@Override
			public void onCancel() {
				Logger.debug(TAG, "Canceled start offer");
				offerClicked = false;
				
				if (onFinished != null) {
					try {
						onFinished.call();
					} catch (Exception ex) {
						Logger.debug(TAG, ex, "Failed to call on finished");
					}
				}
			};
		
			@Override
			public void onStart() { }
		
			@Override
			public void onResults(Void results) { }
		});
		
	}
	
	/**
	 * Adds one to the unit's total and one to the offer's count, and re-stamps the total with the
	 * current time. Example: totalCap 2 and offer absent become totalCap 3 and offer count 1.
	 */
	private void incrementDailyCap(final String offerId, final String unitId) {
		String keyOfferCap = KEY_PREF_OFFER_CAP + "_" + unitId;
		String keyTotalCap = KEY_PREF_TOTAL_CAP + "_" + unitId;
		
		int currentDailyCap = 0;
		if (context.getSharedPreferences(keyTotalCap, Context.MODE_PRIVATE).contains("totalCap")) {
			currentDailyCap = context.getSharedPreferences(keyTotalCap, Context.MODE_PRIVATE).getInt("totalCap", 0);
		}
		
		currentDailyCap = currentDailyCap + 1;
		Logger.debug(TAG, "Incremented daily cap {0}", currentDailyCap);
		
		context.getSharedPreferences(keyTotalCap, Context.MODE_PRIVATE).edit().putInt("totalCap", currentDailyCap).commit();
		// The timestamp is renewed on every show, so getDailyCap's day check uses the most recent
		// show.
		context.getSharedPreferences(keyTotalCap, Context.MODE_PRIVATE).edit().putLong("totalCapTs", System.currentTimeMillis()).commit();
		
		int currentOfferCap = 0;
		if (context.getSharedPreferences(keyOfferCap, Context.MODE_PRIVATE).contains(offerId)) {
			currentOfferCap = context.getSharedPreferences(keyOfferCap, Context.MODE_PRIVATE).getInt(offerId, 0);
		}
		
		currentOfferCap = currentOfferCap + 1;
		Logger.debug(TAG, "Incremented offer cap {0}", currentOfferCap);
		
		context.getSharedPreferences(keyOfferCap, Context.MODE_PRIVATE).edit().putInt(offerId, currentOfferCap).commit();
	}
	
	/**
	 * True only when the unit's recorded state is STARTING or RESUMED; a unit with no state counts
	 * as not visible.
	 */
	private boolean isAdUnitActivityVisible(final String unitId) {
		if (!activityStateMap.isEmpty() && activityStateMap.containsKey(unitId)) {
			ActivityState state = activityStateMap.get(unitId);
			
			if (state == ActivityState.STARTING || state == ActivityState.RESUMED) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Requests offers for the unit, passing today's total and per-offer counts; getDailyCap may
	 * first reset them on a new day. useCallback controls both the load-request report and the
	 * AdUnitCallbacks calls; both callers pass true.
	 */
	private void postLoadAdUnit(final String unitId, final boolean useCallback) {
		Logger.debug(TAG, "Post load unit {0}", unitId);
		
		// Removed before the request, so showUnit returns false while a reload is pending or after
		// it fails.
		pendingOffers.remove(unitId);
		
		if (useCallback) {
            Logger.debug(TAG, "postLoadVideoAdUnit {0}", unitId);
			DefaultPublisher.getInstance().onVideoAdLoadRequest(unitId);
		}
		
		// Only the literal id "VIDEO_AD_TEST" is flagged as a test unit.
		boolean testAdUnit = "VIDEO_AD_TEST".equals(unitId);
		DefaultPublisher.getInstance().postLoadVideoAdUnit(unitId, getDailyCap(unitId), getOfferCaps(unitId), testAdUnit, new TaskFeedback<List<AppOffer>>() {
			@Override
			public void onError(Exception ex) {
				Logger.debug(TAG, ex, "Failed to ad unit offers {0}", unitId);
				
				if (useCallback && callbacks.containsKey(unitId)) {
					callbacks.get(unitId).adLoadFailed(unitId);
				}
			};
			
			@Override
			public void onFinish(List<AppOffer> offers) {
				// An empty result counts as a failure, and pendingOffers stays cleared.
				if (offers == null || offers.isEmpty()) {
					Logger.debug(TAG, "Failed to load ad unit offers, no offers {0}", unitId);
					
					if (useCallback && callbacks.containsKey(unitId)) {
						callbacks.get(unitId).adLoadFailed(unitId);
					}
				} else {
					Logger.debug(TAG, "Added pending offers for {0}", unitId);
					pendingOffers.put(unitId, offers);
					
					if (useCallback && callbacks.containsKey(unitId)) {
						callbacks.get(unitId).adLoaded(unitId);
					}
				}
			}
			
			@Override
			public void onCancel() {
				Logger.debug(TAG, "Failed to ad unit offers {0}", unitId);
				
				if (useCallback && callbacks.containsKey(unitId)) {
					callbacks.get(unitId).adLoadFailed(unitId);
				}
			};
			
			@Override
			public void onStart() {
				Logger.debug(TAG, "Started loading ad unit {0}", unitId);
			}
			
			@Override
			public void onResults(List<AppOffer> results) { }
		});
	}
	
	/**
	 * Return tracking offer model
	 * @param testUnitAdId
	 */
	public AppOffer getCurrentAppOffer(final String testUnitAdId) {
		// Null until showUnit has chosen an offer for this id.
		synchronized (currentOffers) {
			if (currentOffers.containsKey(testUnitAdId)) {
				return currentOffers.get(testUnitAdId);
			}
		}
		
		return null;
	}
	
	/**
	 * Get config for ad unit
	 * @param unitId
	 */
	public PublisherConfiguration.VideoAdUnitConfig getVideoAdUnitConfig(final String unitId) {
		// Null while the publisher is disabled; otherwise the unit's config is cast to the video
		// config type.
		if (!DefaultPublisher.getInstance().isEnabled()) {
			return null;
		}
		
		return (PublisherConfiguration.VideoAdUnitConfig) DefaultPublisher.getInstance().getAdUnitConfig(unitId).getConfig();
	}
	
	/**
	 * Get global configuration for video pre-qualification
	 */
	public GameWallConfiguration.VideoPrequalGlobalConfig getVideoPrequalGlobalConfig() {
		if (!DefaultPublisher.getInstance().isEnabled()) {
			return null;
		}
		
		return DefaultPublisher.getInstance().getVideoPrequalGlobalConfig();
	}
	
	/**
	 * Check if ad unit activity is visible
	 */
	@Override
	public boolean hasVisibleActivity() {
		// True if any unit is STARTING or RESUMED.
		if (!activityStateMap.isEmpty()) {
			for (Map.Entry<String, ActivityState> entry : activityStateMap.entrySet()) {
				if (entry.getValue() == ActivityState.STARTING || entry.getValue() == ActivityState.RESUMED) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Initialize ad unit manager
	 * @param context
	 * @param apiKey
	 */
	public void init(final Context context, final String apiKey) {
		// Only the application context is kept; it is used for preferences, the online check and
		// starting the activity.
		this.context = context.getApplicationContext();
		
		DefaultPublisher.getInstance().setContext(context);
		DefaultPublisher.getInstance().setApiKey(apiKey);
		DefaultPublisher.getInstance().setOnEnableChangeListener(new OnEnableChangeListener() { 
			@Override
			public void onEnableChange(boolean enabled) {
				Logger.debug(TAG, "Publisher enabled {0}", enabled);
				
				// Queued loads are replayed only on enable, but the queue is cleared on every
				// notification, so requests queued before a disable notification are dropped.
				if (enabled && !pendingLoadRequests.isEmpty()) {
					for(String unitId : pendingLoadRequests) {
						postLoadAdUnit(unitId, true);
					}
				}
				
				pendingLoadRequests.clear();
			}
		});
		
		// The publisher is started on the main thread, after init returns.
		handler.post(new Runnable() {

			@Override
			public void run() {
				DefaultPublisher.getInstance().start(new TaskFeedback<Boolean>() {
					@Override
					public void onError(Exception ex) {
						Logger.debug(TAG, ex, "Failed to initialize publisher from ad unit manager");
					}
					
					@Override
					public void onFinish(Boolean result) {
						Logger.debug(TAG, "Initialized publisher from ad unit manager, enabled {0}", result);
					}
					
					@Override
					public void onCancel() {
						Logger.debug(TAG, "Canceled initialize publisher from ad unit manager");
					}
				
					@Override
					public void onStart() { }
				
					@Override
					public void onResults(Boolean results) { }
				});	
			}
			
		});
	}
	
	/**
	 * Load ad unit
	 * @param unitId
	 */
	public void loadUnit(final String unitId) {
		Logger.debug(TAG, "Received load unit id request {0}", unitId);
		
		// The enabled check and the queueing run on the main thread, like the replay.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (DefaultPublisher.getInstance().isEnabled()) {
					postLoadAdUnit(unitId, true);
				} else {
					if (!pendingLoadRequests.contains(unitId)) {
						pendingLoadRequests.add(unitId);
					}
				}
			}
			
		});
	}
	
	@Override
	public void onClose(final String unitId, final AppOfferWithResult offerWithResult, int percentage) {
		Logger.debug(TAG, "onClose {0}", videoState);
		
		videoState = OfferVideoState.CLOSED;
		
		// A partial watch of 1–89% is reported on close; onVideoEnd reports 90% or more as 100.
		if (offerWithResult != null && offerWithResult.getAppOffer() != null) {
			if (percentage > 0 && percentage < 90) {
				DefaultPublisher.getInstance().onVideoPrequalificationWatched(offerWithResult.getAppOffer().getId(), percentage, offerWithResult.getAppOffer().getVideoReward(), unitId);
			}
			
			DefaultPublisher.getInstance().onVideoClosed(offerWithResult.getAppOffer().getId(), unitId);
		}
		
		if (callbacks.containsKey(unitId)) {
			callbacks.get(unitId).adUnitClosed(unitId);
		}
	}
	
	@Override
	public void onDestroy(final String unitId) {
		Logger.debug(TAG, "onDestroy {0}", activityStateMap.get(unitId));
		activityStateMap.put(unitId, ActivityState.DESTROYED);
	}
	
	@Override
	public void onEndScreenClick(final String unitId, final AppOfferWithResult offerWithResult, final Callable<Void> onFinished) {
		Logger.debug(TAG, "onEndScreenClick {0}", videoState);
		videoState = OfferVideoState.CLICKED;
		
		handleOfferClick(unitId, offerWithResult, onFinished);
	}
	
	@Override
	public void onError(final String unitId, final boolean hasEnded, final String error, final AppOfferWithResult offerWithResult, final int percentagePlayed) {
		// Only the first error is reported until another callback changes the state.
		if (videoState == OfferVideoState.FAILED) {
			Logger.debug(TAG, "onError, failed before");	
			return;
		}
		
		// Any partial watch is reported before the failure event.
		if (percentagePlayed > 0) {
			DefaultPublisher.getInstance().onVideoPrequalificationWatched(offerWithResult.getAppOffer().getId(), percentagePlayed, offerWithResult.getAppOffer().getVideoReward(), unitId);
		}
		
		Logger.debug(TAG, "onError {0}", videoState);	
		videoState = OfferVideoState.FAILED;
		
		DefaultPublisher.getInstance().onVideoFailedEvent(offerWithResult.getAppOffer().getId(), unitId, error, hasEnded);
	}

	@Override
	public void onPause(final int percentagePlayed, final String unitId, final AppOfferWithResult offerWithResult) {
		Logger.debug(TAG, "onPause {0}", activityStateMap.get(unitId));
		// The state is recorded even after close, so visibility checks see the pause.
		activityStateMap.put(unitId, ActivityState.PAUSED);
		
		// After close, no pause events or publisher pause are sent.
		if (videoState == OfferVideoState.CLOSED) {
			Logger.debug(TAG, "onPause, closed before");
			return;
		}
		
		// The pause event is only sent for 1–89% played.
		if (percentagePlayed > 0 && percentagePlayed < 90) {
			DefaultPublisher.getInstance().onVideoPaused(offerWithResult.getAppOffer().getId(), unitId, percentagePlayed);
		}
		
		// Only when pausing from STARTED or CLICKED, so a second pause in a row does not report
		// the watch again.
		if (percentagePlayed > 0 && percentagePlayed < 90 && (videoState == OfferVideoState.STARTED || videoState == OfferVideoState.CLICKED)) {
			DefaultPublisher.getInstance().onVideoPrequalificationWatched(offerWithResult.getAppOffer().getId(), percentagePlayed, offerWithResult.getAppOffer().getVideoReward(), unitId);
		}
		
		DefaultPublisher.getInstance().pause();
		
		if (videoState == OfferVideoState.PAUSED) {
			Logger.debug(TAG, "onPause, paused before");
			return;
		} else if (videoState == OfferVideoState.CLICKED) {
			Logger.debug(TAG, "onPause, clicked before");
			return;
		}
		
		Logger.debug(TAG, "onPause {0}", videoState);	
		videoState = OfferVideoState.PAUSED;
	}
	
	@Override
	public void onResume(final String unitId) {
		Logger.debug(TAG, "onResume {0}", activityStateMap.get(unitId));
		activityStateMap.put(unitId, ActivityState.RESUMED);
		
		// Returning to the activity re-enables offer clicks.
		offerClicked = false;
	}

	@Override
	public void onVideoClickEnabled(final String unitId, final AppOfferWithResult offerWithResult, final int percentagePlayed) {
		Logger.debug(TAG, "onVideoClickEnabled {0} {1} {2}", unitId, offerWithResult.getAppOffer().getId(), percentagePlayed);
		
		// Sent once per show, and it also stops onVideoEnd from sending the full-view event.
		if (!offerCompleted) {
			DefaultPublisher.getInstance().onVideoAdPartViewCompleted(offerWithResult.getAppOffer().getId(), unitId, percentagePlayed);	
			offerCompleted = true;
		}
	}
	
	@Override
	public void onVideoEnd(final int percentagePlayed, final boolean isSkipAllowed, final String unitId, final AppOfferWithResult offerWithResult) {
		// The end event is ignored after an earlier end or after close.
		if (videoState == OfferVideoState.ENDED) {
			Logger.debug(TAG, "onVideoEnd, ended before");
			return;
		} else if (videoState == OfferVideoState.CLOSED) {
			Logger.debug(TAG, "onVideoEnd, closed before");
			return;
		}
		
		Logger.debug(TAG, "onVideoEnd {0}", videoState);	
		videoState = OfferVideoState.ENDED;

        if (offerWithResult != null && offerWithResult.getAppOffer() != null) {
		    // The full view is reported only at 90% or more, and only if no completion event went
		    // out yet.
		    if (!offerCompleted && percentagePlayed >= 90) {
			    DefaultPublisher.getInstance().onVideoAdViewCompleted(offerWithResult.getAppOffer().getId(), unitId);
			    offerCompleted = true;
		    }

		    if (percentagePlayed > 0) {
			    // 90% or more is reported as 100: 95 sends 100, and 60 sends 60.
			    DefaultPublisher.getInstance().onVideoPrequalificationWatched(offerWithResult.getAppOffer().getId(), percentagePlayed >= 90 ? 100 : percentagePlayed, offerWithResult.getAppOffer().getVideoReward(), unitId);
		    }
		
		    // A reward needs registered callbacks and a visible activity; the publisher builds the
		    // Reward from the offer.
		    if (percentagePlayed >= 90 && !offerRewarded && callbacks.containsKey(unitId) && isAdUnitActivityVisible(unitId)) {
			    offerRewarded = true;
			
			    Reward reward = DefaultPublisher.getInstance().generateVideoReward(offerWithResult.getAppOffer(), unitId);
			
			    callbacks.get(unitId).adRewarded(unitId, reward);
		    } 
		
		    // Events are flushed right away on each accepted end.
		    DefaultPublisher.getInstance().forceSendEvents();
        }
	}

	@Override
	public void onVideoMute(final boolean isMuted, final String unitId, final AppOfferWithResult offerWithResult) {
		DefaultPublisher.getInstance().onVideoMuteEvent(offerWithResult.getAppOffer().getId(), isMuted, unitId);
	}
	
	@Override
	public void onVideoReplay(final String unitId, final AppOfferWithResult offerWithResult) {
		Logger.debug(TAG, "onVideoReplay {0}", videoState);
		DefaultPublisher.getInstance().onVideoReplayEvent(offerWithResult.getAppOffer().getId(), unitId);
	}

	@Override
	public void onVideoScreenClick(final String unitId, final AppOfferWithResult offerWithResult, Callable<Void> onFinished) {
		Logger.debug(TAG, "onVideoScreenClick {0}", videoState);
		videoState = OfferVideoState.CLICKED;
		
		handleOfferClick(unitId, offerWithResult, onFinished);
	}

	@Override
	public void onVideoStart(final String unitId, final AppOfferWithResult offerWithResult) {
		// A repeated start is ignored, but a start after a pause or click sends the start event
		// again.
		if (videoState == OfferVideoState.STARTED) {
			Logger.debug(TAG, "onVideoStarted, started before");
			return;
		}
		
		Logger.debug(TAG, "onVideoEnd {0}", videoState);	
		videoState = OfferVideoState.STARTED;
		
		// The impression goes out only once per show, wrapped in a one-element list.
		if (!offerImpressionSet) {
			offerImpressionSet = true;
			
			List<AppOfferWithResult> offersWithResults = new ArrayList<AppOfferWithResult>(1);
			offersWithResults.add(offerWithResult);
			
			DefaultPublisher.getInstance().onAppOffersImpression(offersWithResults, unitId);
		}
		
		DefaultPublisher.getInstance().onVideoStartEvent(offerWithResult.getAppOffer().getId(), unitId);
	}
	
	/**
	 * Register callbacks for ad unit
	 * @param unitId
	 * @param callbacks
	 */
	public void setAdUnitCallbacks(final String unitId, final AdUnitCallbacks callbacks) {
		this.callbacks.put(unitId, callbacks);
	}

	/**
	 * Show video unit if user has offers which can be shown immediately
	 * @param unitId
	 */
	public boolean showUnit(final String unitId) {
		Logger.debug(TAG, "Received show unit id request {0}", unitId);
		
		// The per-show state is reset before the checks, so even a refused show clears it.
		offerClicked = false;
		offerRewarded = false;
		offerImpressionSet = false;
		offerCompleted = false;
		videoState = OfferVideoState.CLOSED;
		
		if (!Utils.isOnline(context)) {
			Logger.debug(TAG, "Can't show unit, offline");
			return false;
		}
		
		if (!DefaultPublisher.getInstance().isEnabled()) {
			Logger.debug(TAG, "Can't show unit, disabled");
			return false;
		}
		
		// Getting offers
		if (!pendingOffers.containsKey(unitId) || pendingOffers.get(unitId).isEmpty()) {
			Logger.debug(TAG, "Can't show unit, no offers");
			return false;
		}
		
		// Get current offer
		AppOffer currentOffer = getValidVideoOffer(pendingOffers.get(unitId));
		if (currentOffer == null) {
			Logger.debug(TAG, "Can't show unit, empty offer");
			return false;
		}
		
		synchronized (currentOffers) {
			currentOffers.put(unitId, currentOffer);
		}
		
		Logger.debug(TAG, "Show offer {0}", currentOffer.getId());
		// STARTING is set before launch, so visibility and reward checks pass while the activity
		// starts.
		activityStateMap.put(unitId, ActivityState.STARTING);
		
		// The cap is counted when the show is accepted, before the activity has started.
		incrementDailyCap(currentOffer.getId(), unitId);
		
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The activity gets the unit id from the "adUnitId" extra. NEW_TASK is needed
				// because the stored context is the application context, not an activity.
				Intent intent = new Intent(context, Bee7VideoUnitActivity.class);
				intent.putExtra("adUnitId", unitId);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				try {
					context.startActivity(intent);
				} catch (Exception ex) {
					Logger.debug(TAG, ex, "Failed to start video activity");
					
					// A failed launch is reported as a close; showUnit has already returned true
					// and counted the cap.
					if (callbacks.containsKey(unitId)) {
						callbacks.get(unitId).adUnitClosed(unitId);
					}
				}
			}
			
		});
		
		return true;	
	}
	
}
