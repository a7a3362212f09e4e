/*
 * Reports whether a store app can open this package's market page, and keeps the Firebase push
 * token in sync with the copy stored through PushHandler. checkToken fetches the current token
 * asynchronously and stores it only when it has changed. register and unregister read that stored
 * token, add an "FCM|" prefix, and pass it to PushHandler.onRegistered or onUnregistered, logging
 * any exception instead of throwing it.
 */
package com.ixtenix.funnetworks.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

public class PushHandlerImpl {

	public static boolean allowPush(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())), 0);
		return !list.isEmpty();
	}

	public static void checkToken(final Context context) {
		// initializeApp returns null when no default Firebase options can be loaded, so there is
		// no token to fetch.
		FirebaseApp app = FirebaseApp.initializeApp(context);

		if (app == null) {
			return;
		}

		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnSuccessListener(instanceIdResult -> {

					String newToken = instanceIdResult.getToken();
					// Compares against the stored token so the setter runs only when Firebase
					// hands out a different one.
					if (!newToken.equals(PushHandler.getFirebasePushNotificationToken(context))) {
						PushHandler.setFirebasePushNotificationToken(context, newToken);
					}

				});
	}

	public static void register(Activity activity) {
		String regId = PushHandler.getFirebasePushNotificationToken(activity);
		// With no stored token yet, nothing is reported.
		if (regId != null) {
			try {
				PushHandler.onRegistered(activity, "FCM|" + regId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void unregister(Activity activity) {
		String regId = PushHandler.getFirebasePushNotificationToken(activity);

		try {
			PushHandler.onUnregistered(activity, "FCM|" + regId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
