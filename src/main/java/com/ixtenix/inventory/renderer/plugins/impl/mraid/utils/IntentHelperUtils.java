/*
 * Launches Android activities for ad URIs, choosing between an installed app that resolves the
 * URI, a store listing, a fallback URL and the in-app browser. The public entry points build an
 * ACTION_VIEW intent and end in the four-argument launchIntent. That method calls either
 * startActivity or startActivityForResult, and adds FLAG_ACTIVITY_NEW_TASK when the context is not
 * an Activity. launchApplicationUrl and launchApplicationIntent call each other: when no activity
 * resolves, they try a browser_fallback_url extra, then a store URI, and otherwise throw
 * UriActionFailedException.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.StoreApp;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.error.UriActionFailedException;
import com.ixtenix.inventory.renderer.legacy.plugins.impl.mraid.nativefeatures.browser.MraidInternalBrowser;
import com.ixtenix.inventory.renderer.plugins.schemes.Schemes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntentHelperUtils {

	private static final Logger log = LoggerFactory.getLogger("O7InvRen");

	/**
	 * Returns true when at least one activity resolves the intent. A NullPointerException, such as
	 * one from a null context, is reported as false instead of being thrown.
	 */
	public static boolean deviceCanHandleIntent(Context context, Intent intent) {
		try {
			PackageManager packageManager = context.getPackageManager();
			return !packageManager.queryIntentActivities(intent, 0).isEmpty();
		} catch (NullPointerException e) {
			return false;
		}
	}

	public static void launchActionViewIntent(Context context, Uri uri, String errorMessage) throws UriActionFailedException {
		launchIntent(context, new Intent(Intent.ACTION_VIEW, uri), errorMessage);
	}

	public static void launchActionViewIntentForResult(Activity activity, Uri uri, String errorMessage, int requestCode) throws UriActionFailedException {
		launchIntent(activity, new Intent(Intent.ACTION_VIEW, uri), errorMessage, requestCode);
	}

	/**
	 * A resolvable intent is started at once. Otherwise a browser_fallback_url extra takes
	 * priority. With no fallback, the package's market details page is tried, unless the intent's
	 * scheme maps to a StoreApp, in which case the call fails.
	 */
	private static void launchApplicationIntent(Context context, Intent intent) throws UriActionFailedException {
		if (deviceCanHandleIntent(context, intent)) {
			String errorMessage = "Couldn't open the following intent -> " + intent + " in launchApplicationIntent.";
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
			// launchIntent ORs in the same flag again, which changes nothing.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			launchIntent(context, intent, errorMessage);
		} else {
			String fallbackUrl = intent.getStringExtra("browser_fallback_url");
			if (TextUtils.isEmpty(fallbackUrl)) {
				StoreApp storeApp = StoreApp.getStoreAppForIntentScheme(intent.getScheme());
				if (storeApp == null) {
					launchApplicationUrl(context, Uri.parse("market://details?id=" + intent.getPackage()));
				} else {
					throw new UriActionFailedException("Intent could not be handled appropriately.");
				}
			} else {
				Uri fallbackUri = Uri.parse(fallbackUrl);
				// An http or https fallback opens in MraidInternalBrowser. Any other scheme goes
				// back through launchApplicationUrl, which may return here.
				if (Schemes.HTTP.isEqualTo(fallbackUri.getScheme()) || Schemes.HTTPS.isEqualTo(fallbackUri.getScheme())) {
					// It's http/https... the application is not able to handle it, so we load it in our own browser
					showMraidInternalBrowserForUrl(context, fallbackUri);
				} else {
					launchApplicationUrl(context, fallbackUri);
				}
			}
		}
	}

	/**
	 * A resolvable ACTION_VIEW intent is launched through launchApplicationIntent. A URI whose
	 * scheme maps to a StoreApp and that nothing resolves is rewritten by passing its query string
	 * to String.format with storeApp.query. Anything else throws.
	 */
	public static void launchApplicationUrl(Context context, Uri uri) throws UriActionFailedException {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		StoreApp storeApp = StoreApp.getStoreAppForIntentScheme(intent.getScheme());

		if (deviceCanHandleIntent(context, intent)) {
			launchApplicationIntent(context, intent);
		} else if (storeApp != null) {
			String storeDetails = String.format(storeApp.query, intent.getData().getQuery());
			launchApplicationIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(storeDetails)));
		} else {
			throw new UriActionFailedException("Not appropriate application url.");
		}
	}

	/**
	 * All cases that may happen:
	 * - context is not an activity, so need to use FLAG_ACTIVITY_NEW_TASK flag
	 */
	private static void launchIntent(Context context, Intent intent, String errorMessage) throws UriActionFailedException {
		launchIntent(context, intent, errorMessage, null);
	}

	/**
	 * All cases that may happen:
	 * - context is not an activity, so need to use FLAG_ACTIVITY_NEW_TASK flag and activity result
	 * can not be handled
	 * - context is an activity and a request code is given, so the activity is started for result
	 */
	private static void launchIntent(Context context, Intent intent, String errorMessage, Integer requestCode) throws UriActionFailedException {
		// An Activity with a requestCode starts the intent for a result, and an Activity without
		// one starts it normally. Any other context gets the new-task flag and ignores
		// requestCode, because no result can be delivered to it.
		try {
			try {
				if (context instanceof Activity) {
					if (requestCode != null) {
						((Activity) context).startActivityForResult(intent, requestCode);
					} else {
						context.startActivity(intent);
					}
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} catch (ActivityNotFoundException e) {
				// Only ActivityNotFoundException is converted here, so that the outer catch can
				// prefix errorMessage and a newline. Other runtime exceptions pass through
				// unwrapped, and only the cause's message survives.
				throw new UriActionFailedException(e);
			}
		} catch (UriActionFailedException e) {
			throw new UriActionFailedException(errorMessage + '\n' + e.getMessage());
		}
	}

	/**
	 * Passes the URI string to MraidInternalBrowser under the OPEN_URL_KEY extra. Because the
	 * error message is empty, a failure reports a leading newline followed by the underlying
	 * message.
	 */
	public static void showMraidInternalBrowserForUrl(Context context, Uri uri) throws UriActionFailedException {
		log.debug("showMraidInternalBrowserForUrl - uri = {} ", uri);

		Intent intent = new Intent(context, MraidInternalBrowser.class);
		Bundle bundle = new Bundle();
		bundle.putString("OPEN_URL_KEY", uri.toString());
		intent.putExtras(bundle);

		launchIntent(context, intent, "");
	}
}
