/*
 * Bridges the engine's native interface to a rewards advertiser SDK. Each engine callback moves
 * onto the UI thread through EngineHelper.runOnUiThreadCustom. Most of them do nothing while the
 * advertiser reports itself disabled. Results go back to the engine as EngineHelper.sendMessage
 * calls that carry reward JSON or an empty string. start() configures and starts the advertiser,
 * and activity lifecycle events from the EventBus drive pause, resume and stop.
 */
package com.ixtenix.engine.bee7;

import android.app.Activity;

import com.cybeto.sdk.advertiser.Advertiser;
import com.cybeto.sdk.advertiser.DefaultAdvertiser;
import com.cybeto.sdk.common.ClaimRewardException;
import com.cybeto.sdk.common.OnEnableChangeListener;
import com.cybeto.sdk.common.Reward;
import com.ixtenix.engine.EngineCallback;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.funnetworks.util.DebugUtils;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

public class Bee7Advertiser implements EventListener, OnEnableChangeListener {
	private static final String TAG = Bee7Advertiser.class.getName();

	private static final String NATIVE_INTERFACE = "Bee7Advertiser";

	/**
	 * Given to the advertiser as its context when it is started.
	 */
	private final Activity activity;
	private final String apiKey;

	/**
	 * Created in the constructor but configured only in startAdvertiser.
	 */
	private Advertiser advertiser;

	public Bee7Advertiser(Activity activity, String apiKey) {
		this.activity = activity;
		this.apiKey = apiKey;

		this.advertiser = new DefaultAdvertiser();

		// app resume, pause and stop events
		EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_RESUME, this);
		EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE, this);
		EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_DESTROY, this);
	}

	private void onAccumulatedRewardGet(Reward reward) {
		// A null reward, passed when the advertiser is disabled, becomes an empty message body, so
		// the engine still gets a reply.
		EngineHelper.sendMessage(NATIVE_INTERFACE, "_OnAccumulatedRewardGet", reward == null ? "" : reward.toJson().toString());
	}

	private void onVirtualRewardGet(Reward reward) {
		EngineHelper.sendMessage(NATIVE_INTERFACE, "_OnVirtualRewardGet", reward == null ? "" : reward.toJson().toString());
	}

	private void startAdvertiser(String name, boolean copyDB) {
		Logger.verbose(TAG, "startAdvertiser(%s)", name);

		advertiser.setContext(activity);
		advertiser.setApiKey(this.apiKey);

		// In devel configuration a test vendor id is set before the advertiser starts.
		if (DebugUtils.isDevelConfigurationEnabled()) {
			advertiser.setTestVendorId("outfit7");
		}

		advertiser.setOnEnableChangeListener(this);
		advertiser.start(null);
	}


	@EngineCallback
	public void claimReward() {
		EngineHelper.runOnUiThreadCustom(() -> {
			// A claim while disabled is skipped silently. A ClaimRewardException is logged rather
			// than passed to the engine.
			if (!advertiser.isEnabled()) {
				return;
			}

			try {
				advertiser.claimReward(null);
			} catch (ClaimRewardException e) {
				Logger.error(TAG, "Error claiming reward", e);
			}
		});
	}

	@EngineCallback
	public void clearReward() {
		EngineHelper.runOnUiThreadCustom(() -> {
			if (!advertiser.isEnabled()) {
				return;
			}

			advertiser.clearReward();
		});
	}

	/**
	 * Any exception from the SDK is printed and swallowed, so the engine gets no failure signal.
	 */
	@EngineCallback
	public void endRewardedSession(int reward) {
		EngineHelper.runOnUiThreadCustom(() -> {
			if (!advertiser.isEnabled()) {
				return;
			}

			try {
				advertiser.endRewardedSession(reward);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	@Override
	public void onEnableChange(boolean enabled) {
		// When enabled, the message carries the virtual reward for an amount of 1. When disabled,
		// it carries an empty string.
		EngineHelper.sendMessage(NATIVE_INTERFACE, "_OnEnableChange", enabled ? advertiser.getVirtualReward(1).toJson().toString() : "");
	}

	@Override
	public void onEvent(int event, Object data) {
		// The constructor registers only these three events, so any other id reaching here throws
		// IllegalStateException.
		switch (event) {
			case CommonEvents.MAIN_ACTIVITY_ON_PAUSE: // app pause
				advertiser.pause();
				break;

			case CommonEvents.MAIN_ACTIVITY_ON_RESUME: // app resume
				advertiser.resume();
				break;

			case CommonEvents.MAIN_ACTIVITY_ON_DESTROY: // app stop
				advertiser.stop();
				break;

			default:
				throw new IllegalStateException("Unhandeled action: " + event);
		}
	}

	/**
	 * Unlike the other session calls, this one does not check isEnabled first.
	 */
	@EngineCallback
	public void pauseRewardedSession() {
		EngineHelper.runOnUiThreadCustom(() -> advertiser.pauseRewardedSession());
	}


	@EngineCallback
	public void start() {
		// Without an API key nothing is configured or started.
		if (this.apiKey == null) {
			Logger.debug(TAG, "API key == null");
			return;
		}

		EngineHelper.runOnUiThreadCustom(() -> startAdvertiser("", false));
	}

	@EngineCallback
	public void startGettingAccumulatedReward() {
		EngineHelper.runOnUiThreadCustom(() -> {
			if (!advertiser.isEnabled()) {
				onAccumulatedRewardGet(null);
				return;
			}

			onAccumulatedRewardGet(advertiser.getAccumulatedReward());
		});
	}

	/**
	 * amount is passed straight to the SDK. A disabled advertiser yields an empty reply instead,
	 * so every call produces exactly one message.
	 */
	@EngineCallback
	public void startGettingVirtualReward(int amount) {
		EngineHelper.runOnUiThreadCustom(() -> {
			if (!advertiser.isEnabled()) {
				onVirtualRewardGet(null);
				return;
			}

			onVirtualRewardGet(advertiser.getVirtualReward(amount));
		});
	}

	@EngineCallback
	public void startOrResumeRewardedSession() {
		EngineHelper.runOnUiThreadCustom(() -> {
			if (!advertiser.isEnabled()) {
				return;
			}

			try {
				advertiser.startOrResumeRewardedSession();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

}
