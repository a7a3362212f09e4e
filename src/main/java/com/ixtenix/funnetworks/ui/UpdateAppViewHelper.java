/*
 * Chooses what the update banner shows from the remote NativeAppConfig. A privacy policy banner
 * not yet marked shown takes precedence over an app update. Shown state lives in the "prefs" file:
 * a "privacyShown" key plus the banner ID per banner, and one flag for the app update.
 * getUpdateUrl with set true marks whichever item it returns as handled. RemoteConfigObserver
 * clears the app update flag on network updates so a new update can appear again.
 */
package com.ixtenix.funnetworks.ui;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Observer;

import com.ixtenix.funnetworks.remoteconfig.domain.model.AppUpdate;
import com.ixtenix.funnetworks.remoteconfig.domain.model.NativeAppConfig;
import com.ixtenix.funnetworks.remoteconfig.domain.model.PrivacyPolicyBanner;
import com.ixtenix.funnetworks.remoteconfig.domain.model.RemoteConfigEvent;
import com.ixtenix.funnetworks.servicelocator.ServiceLocator;

public class UpdateAppViewHelper {

	private static final String APP_UPDATE_KEY = "UpdateAppViewHelper.isAppUpdate";

	private static NativeAppConfig getConfig() {
		return ServiceLocator.getRemoteConfigManager().getNativeAppConfig();
	}

	private static void setAppUpdateHandled(Context context) {
		context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
				.edit()
				.putBoolean(APP_UPDATE_KEY, true)
				.apply();
	}

	private static boolean isAppUpdateHandled(Context context) {
		return context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
				.getBoolean(APP_UPDATE_KEY, false);
	}

	/**
	 * A banner counts as pending until its own ID has been marked shown, so a banner with a new ID
	 * is pending again.
	 */
	private static boolean isPrivacyUpdate(PrivacyPolicyBanner banner, Context context) {
		if (banner == null) {
			return false;
		}
		return !context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
				.getBoolean("privacyShown" + banner.getId(), false);
	}

	public static boolean isPrivacyUpdate(Context c) {
		final NativeAppConfig config = getConfig();
		return isPrivacyUpdate(config != null ? config.getPrivacyPolicyBanner() : null, c);
	}

	/**
	 * Unlike getUpdateUrl, the title ignores the handled flag, so it can still return the app
	 * update title after the update was marked handled.
	 */
	public static String getUpdateTitle(Context context) {
		final NativeAppConfig config = getConfig();
		if (config == null)
			return null;

		final PrivacyPolicyBanner privacyPolicyBanner = config.getPrivacyPolicyBanner();
		if (isPrivacyUpdate(privacyPolicyBanner, context))
			return privacyPolicyBanner.getTitle();

		final AppUpdate appUpdate = config.getAppUpdate();
		return appUpdate != null ? appUpdate.getTitle() : null;
	}

	/**
	 * A pending privacy banner returns the fixed name "ic_launcher" instead of an update icon.
	 */
	public static String getUpdateIcon(Context context) {
		if (isPrivacyUpdate(context))
			return "ic_launcher";

		final NativeAppConfig config = getConfig();
		final AppUpdate appUpdate = config != null ? config.getAppUpdate() : null;
		return appUpdate != null ? appUpdate.getIcon() : null;
	}

	/**
	 * A pending privacy banner has no action, so null is returned.
	 */
	public static String getUpdateAction(Context context) {
		if (isPrivacyUpdate(context))
			return null;

		final NativeAppConfig config = getConfig();
		final AppUpdate appUpdate = config != null ? config.getAppUpdate() : null;
		return appUpdate != null ? appUpdate.getAction() : null;
	}

	/**
	 * Returns null when there is no config or nothing is pending. Passing set as true marks the
	 * returned item as handled, so the next call moves on. For example, a pending privacy URL is
	 * returned once, and the app update URL on the following call.
	 */
	public static String getUpdateUrl(Context context, boolean set) {
		final NativeAppConfig config = getConfig();
		if (config == null)
			return null;

		final PrivacyPolicyBanner privacyPolicyBanner = config.getPrivacyPolicyBanner();
		if (isPrivacyUpdate(privacyPolicyBanner, context)) {
			if (set) {
				context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
						.edit()
						.putBoolean("privacyShown" + privacyPolicyBanner.getId(), true)
						.apply();
			}
			return privacyPolicyBanner.getUrl();
		}

		final AppUpdate appUpdate = config.getAppUpdate();
		if (appUpdate != null && !isAppUpdateHandled(context)) {
			if (set) {
				setAppUpdateHandled(context);
			}
			return appUpdate.getUrl();
		}

		return null;
	}

	// Clear APP_UPDATE_KEY handled flag if update is received from the network
	// So that the update can be shown again
	public static void clearAppUpdateHandled(Context context) {
		final SharedPreferences preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		if (preferences.contains(APP_UPDATE_KEY)) {
			preferences
					.edit()
					.remove(APP_UPDATE_KEY)
					.apply();
		}
	}

	public static class RemoteConfigObserver implements Observer<RemoteConfigEvent> {

		private Context context;

		public RemoteConfigObserver(Context context) {
			this.context = context;
		}

		@Override
		public void onChanged(RemoteConfigEvent remoteConfigEvent) {
			// Other event types leave the flag in place, so only a network update can bring back
			// an app update already handled.
			if (remoteConfigEvent instanceof RemoteConfigEvent.NetworkUpdate) {
				clearAppUpdateHandled(context);
			}
		}
	}
}
