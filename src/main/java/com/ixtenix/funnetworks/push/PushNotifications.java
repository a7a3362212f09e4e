/*
 * Decides whether to prompt the user about push notifications, builds the prompt as a stock
 * AlertDialog or an O7PushDialog, and periodically refreshes registration. All state lives in
 * SharedPreferences: "<package>_preferences" holds the user's "notifications" answer, "prefs"
 * holds "askedNotifications", the "askNotificationsAgain" counter and
 * "notificationsRegistrationTs", and "PushNotifications" holds a start count. Every
 * checkSubscribeToPushNotifications overload funnels into the four-argument one, which consults
 * willAskForPushNotificationSubscription before building a dialog. Each answer in the dialog calls
 * PushHandler.register or unregister and records the choice. reRegister refreshes registration
 * through updateNotificationRegistrationTs at most once per interval unless forced.
 */
package com.ixtenix.funnetworks.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.R;
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManager;
import com.ixtenix.funnetworks.remoteconfig.domain.model.ServiceUrlsKt;
import com.ixtenix.funnetworks.ui.YesNoDialogCallback;
import com.ixtenix.funnetworks.ui.dialog.O7AlertDialogView;
import com.ixtenix.funnetworks.ui.dialog.O7PushDialog;
import com.ixtenix.funnetworks.ui.dialog.O7PushDialogView;
import com.ixtenix.funnetworks.util.Logger;

public class PushNotifications {
	/**
	 * 1000*60*60*24*7 = 604,800,000 ms (seven days), which still fits in int arithmetic before
	 * being widened to long.
	 */
	private static final long FCM_REREGISTER_INTERVAL_MILLIS = 1000 * 60 * 60 * 24 * 7;

	/**
	 * Static, so it is shared across instances; it is set when a repeat prompt is built and
	 * cleared by isAskingAgain.
	 */
	private static boolean askingAgain;
	private static final int ASK_AGAIN_AFTER_N_STARTS = 3;
	private final Activity activity;
	private final RemoteConfigManager remoteConfigManager;

	public PushNotifications(Activity activity, RemoteConfigManager remoteConfigManager) {
		this.activity = activity;
		this.remoteConfigManager = remoteConfigManager;
	}

	/**
	 * Every outcome (OK, don't allow, cancel) stores askedNotifications=true, which blocks further
	 * prompts until the counter in willAskForPushNotificationSubscription clears it. The
	 * "notifications" key records the actual answer. callback may be null.
	 */
	private Dialog createDialog(YesNoDialogCallback callback) {
		final SharedPreferences settings = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		final SharedPreferences settings2 = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_push_subscribe_title);
		builder.setMessage(R.string.dialog_push_subscribe_text);
		builder.setPositiveButton(activity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PushHandler.register(activity);
						settings.edit().putBoolean("notifications", true).apply();
						settings2.edit().putBoolean("askedNotifications", true).apply();
						if (callback != null) {
							callback.onYes();
						}
					}
				});
		builder.setNegativeButton(activity.getString(R.string.dont_allow),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PushHandler.unregister(activity);
						settings.edit().putBoolean("notifications", false).apply();
						settings2.edit().putBoolean("askedNotifications", true).apply();
						if (callback != null) {
							callback.onNo();
						}
					}
				});

		// Back press or an outside tap is treated as a refusal, but it reports onCancel rather
		// than onNo so the caller can tell the two apart.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				PushHandler.unregister(activity);
				settings.edit().putBoolean("notifications", false).apply();
				settings2.edit().putBoolean("askedNotifications", true).apply();
				if (callback != null) {
					callback.onCancel();
				}
			}
		});

		return builder.create();
	}

	/**
	 * Produces the same outcomes as createDialog. Here the neutral button accepts and the close
	 * button refuses, and both listeners dismiss the dialog themselves.
	 */
	private Dialog createO7Dialog(YesNoDialogCallback callback) {
		final SharedPreferences settings = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		final SharedPreferences settings2 = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);

		final O7PushDialog pushNotificationDialog = new O7PushDialog(activity);
		O7PushDialogView pushNotificationDialogView = pushNotificationDialog.getPushDialogView();
		pushNotificationDialogView.setTitle(R.string.dialog_push_subscribe_title);
		pushNotificationDialogView.setMessage(R.string.dialog_push_subscribe_text);

		pushNotificationDialogView.setOnNeutralButtonListener(new O7AlertDialogView.OnNeutralButtonListener() {
			@Override
			public void onNeutralButton(Dialog dialog) {
				PushHandler.register(activity);
				settings.edit().putBoolean("notifications", true).apply();
				settings2.edit().putBoolean("askedNotifications", true).apply();
				if (callback != null) {
					callback.onYes();
				}
				dialog.dismiss();
			}
		});

		pushNotificationDialogView.setOnCloseButtonListener(new O7AlertDialogView.OnCloseButtonListener() {
			@Override
			public void onCloseButton(Dialog dialog) {
				PushHandler.unregister(activity);
				settings.edit().putBoolean("notifications", false).apply();
				settings2.edit().putBoolean("askedNotifications", true).apply();
				if (callback != null) {
					callback.onNo();
				}
				dialog.dismiss();
			}
		});

		pushNotificationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				PushHandler.unregister(activity);
				settings.edit().putBoolean("notifications", false).apply();
				settings2.edit().putBoolean("askedNotifications", true).apply();
				if (callback != null) {
					callback.onCancel();
				}
			}
		});

		pushNotificationDialog.init();

		return pushNotificationDialog;
	}

	/**
	 * Reads and resets the flag, so only the first caller after a repeat prompt sees true.
	 */
	public static boolean isAskingAgain() {
		boolean res = askingAgain;
		askingAgain = false;
		return res;
	}

	/**
	 * Acts only if the user opted in and the remote service URLs include a push provider. Example:
	 * with the last timestamp 3 days old and force false, it only logs. At 8 days old, or when
	 * forced, it registers again. With no timestamp stored (0), it registers immediately.
	 */
	public static void reRegister(Activity activity, RemoteConfigManager remoteConfigManager, boolean force) {
		final String prefPackageName = activity.getPackageName() + "_preferences";
		final SharedPreferences settings = activity.getSharedPreferences(prefPackageName, Activity.MODE_PRIVATE);

		if (settings.getBoolean("notifications", false) && ServiceUrlsKt.hasPushNotificationProvider(remoteConfigManager.getServiceUrls())) {
			long now = System.currentTimeMillis();
			final SharedPreferences settings2 = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
			long lastNotificationRegistrationTs = settings2.getLong("notificationsRegistrationTs", 0);
			if (lastNotificationRegistrationTs > 0) {
				// re-register at most once per interval, unless forced
				if (now - lastNotificationRegistrationTs < FCM_REREGISTER_INTERVAL_MILLIS && !force) {
					Logger.debug("PUSH", "7 days haven't passed YET");
				} else {
					updateNotificationRegistrationTs(activity);
					Logger.debug("PUSH", "7 days HAVE passed (or an app update occured) - re-registering FCM");
				}
			} else {
				updateNotificationRegistrationTs(activity);
			}
		}
	}

	/**
	 * Returns without writing the timestamp while the uid is unknown, so the next reRegister call
	 * retries instead of waiting out the interval.
	 */
	public static void updateNotificationRegistrationTs(Activity activity) {
		// skip the subscribe request while the UID is not known yet
		if (FelisCore.appDeviceContext.getUid() == null) {
			Logger.warning("PushHandler", "UID is null, not sending push subscribe request at the moment");
			return;
		}

		PushHandler.register(activity);

		SharedPreferences settings2 = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings2.edit();
		// The timestamp is written right after the register call, whatever that call's outcome.
		editor.putLong("notificationsRegistrationTs", System.currentTimeMillis());
		editor.apply();
	}

	/**
	 * When counted is true and the user was already asked, each call bumps
	 * "askNotificationsAgain". Trace: 0→1, 1→2, then at 2 askedNotifications is cleared and the
	 * counter goes to 3. Because the counter keeps rising past 2, the clearing happens only once.
	 * The key is rewritten as false rather than removed, so contains() stays true afterwards, and
	 * only the call that hits the threshold sees the cleared value.
	 */
	private boolean willAskForPushNotificationSubscription(boolean counted) {
		SharedPreferences settings = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Activity.MODE_PRIVATE);
		SharedPreferences settings2 = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);

		boolean askedNotifications = settings2.contains("askedNotifications");

		if (counted && askedNotifications) {
			SharedPreferences settings3 = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
			int counter = settings3.getInt("askNotificationsAgain", 0);
			SharedPreferences.Editor editor = settings3.edit();
			if (counter == ASK_AGAIN_AFTER_N_STARTS - 1) {
				editor.putBoolean("askedNotifications", false);
				askedNotifications = false;
			}
			editor.putInt("askNotificationsAgain", counter + 1);
			editor.apply();
		}

		// True when the user never answered (no "notifications" key), or answered no and is not
		// marked as asked, and in either case only if a push provider is configured.
		return (!settings.contains("notifications") || (!settings.getBoolean("notifications", false) && !askedNotifications))
				&& ServiceUrlsKt.hasPushNotificationProvider(remoteConfigManager.getServiceUrls());
	}

	/**
	 * Defaults to skipCounter=true, checkEligibility=true and isFunNetworks=true, so this form
	 * never advances the ask-again counter.
	 */
	public Dialog checkSubscribeToPushNotifications(YesNoDialogCallback callback) {
		return checkSubscribeToPushNotifications(callback, true);
	}

	public Dialog checkSubscribeToPushNotifications(YesNoDialogCallback callback, boolean checkEligibility) {
		return checkSubscribeToPushNotifications(true, callback, checkEligibility);
	}

	/**
	 * Defaults checkEligibility and isFunNetworks to true.
	 */
	public Dialog checkSubscribeToPushNotifications(boolean skipCounter, YesNoDialogCallback callback) {
		return checkSubscribeToPushNotifications(skipCounter, callback, true);
	}

	public Dialog checkSubscribeToPushNotifications(boolean skipCounter, YesNoDialogCallback callback, boolean checkEligibility) {
		return checkSubscribeToPushNotifications(skipCounter, callback, checkEligibility, true);
	}

	/**
	 * Returns null when the eligibility check fails. Otherwise it returns a dialog that is built
	 * but not shown, and the caller must show it. With checkEligibility false, a dialog is always
	 * returned.
	 */
	public Dialog checkSubscribeToPushNotifications(boolean skipCounter, YesNoDialogCallback callback, boolean checkEligibility, boolean isFunNetworks) {
		SharedPreferences settings2 = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
		if (checkEligibility) {
			// skipCounter is inverted into willAskForPushNotificationSubscription's counted flag.
			if (!willAskForPushNotificationSubscription(!skipCounter)) {
				return null;
			}

			// This key exists only after a counted check that followed an earlier answer, so its
			// presence marks the prompt as a repeat.
			if (settings2.contains("askNotificationsAgain")) {
				askingAgain = true;
			}
		}

		if (isFunNetworks) {
			return createO7Dialog(callback);
		}
		return createDialog(callback);
	}

	/**
	 * Stops incrementing at 4, so the stored count stays within 0..4.
	 */
	public void countAppStarts() {
		SharedPreferences preferences = activity.getSharedPreferences("PushNotifications", Context.MODE_PRIVATE);
		int numStarts = preferences.getInt("numStarts", 0);
		if (numStarts < 4) {
			preferences.edit().putInt("numStarts", numStarts + 1).apply();
		}
	}

	public boolean isFourthAppStart() {
		SharedPreferences preferences = activity.getSharedPreferences("PushNotifications", Context.MODE_PRIVATE);
		int numStarts = preferences.getInt("numStarts", 0);
		// True once countAppStarts has run at least four times.
		return numStarts >= 4;
	}

	public boolean isSecondAppStart() {
		SharedPreferences preferences = activity.getSharedPreferences("PushNotifications", Context.MODE_PRIVATE);
		int numStarts = preferences.getInt("numStarts", 0);
		// True once countAppStarts has run at least three times.
		return numStarts >= 3;
	}

	/**
	 * The instance form passes force=false, so the seven-day interval applies.
	 */
	public void reRegister() {
		reRegister(activity, remoteConfigManager, false);
	}

	public void updateNotificationRegistrationTs() {
		updateNotificationRegistrationTs(activity);
	}
}
