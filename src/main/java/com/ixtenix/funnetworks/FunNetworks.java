/*
 * Builds the request URLs and query strings that the library sends to its backend, and holds the
 * process-wide state they read. updateStats caches the display size once and refreshes two
 * store-availability flags; the URL builders call it before reading metrics, width and height,
 * which are unset until then. Hosts come from getBaseUrl and the comma-separated list in
 * getHplList, both read from the "prefs" shared preferences, and replaceApps2Maybe rewrites a
 * URL's host toward a preferred one or to the development host. Other methods forward to
 * GridManager, hold the two link-opening listeners, and register a player id with a PUT request.
 */
package com.ixtenix.funnetworks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.ads.AdvertisingIdUtils;
import com.ixtenix.funnetworks.pelnefen.PelneFenInfo;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.signature.SignatureType;
import com.ixtenix.funnetworks.util.DebugUtils;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.MyHttpResponse;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.funnetworks.util.UserIdConverter;
import com.ixtenix.funnetworks.util.Util;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class FunNetworks {

	public static final String TAG = FunNetworks.class.getName();

	public static final String APPS2_OUTFIT7 = "apps2.backend.example";

	private static final String GRID_URL_ENDPOINT = "/rest/talkingFriends/v5";

	public static final String URI_SCHEME_HTTP = "https";
	public static final String URI_AUTHORITY = "apps.backend.example";

	private static final String DEVEL_PLATFORM_SUFFIX = "-devel";
	public static final String DEVEL_URL = "https://be.devbackend.example";

	public static final String PREF_GOT_NOTIFICATION = "gotNotification";
	public static final String NEW_VIDEO_GALLERY_URL = "https://apps.backend.example/rest/video-gallery/v3/videos";
	public static final String VIDEO_GALLERY_REPORT_EVENT_URL = "https://apps.backend.example/rest/talkingFriends/v1/video/report-event/";

	public static final String URI_VIDEO_GALLERY_REPORT_EVENT_URL = "rest/talkingFriends/v1/video/report-event/";
	public static final String URI_VIDEO_GALLERY_MEDIA_YOUTUBE = "YouTube";
	public static final String URI_PARAM_DID = "did";
	public static final String URI_PARAM_TIMESTAMP = "timestamp";
	public static final String URI_PARAM_SIG = "sig";

	public static final String RATE_THIS_APP_URL = "https://apps.backend.example/rest/talkingFriends/v1/rate-app/Android";

	public final static String SHARED_PREFERENCES = "prefs";

	public static final String REPORT_IA_MAGIC = "060utf1t606";

	public static final String APPS_OUTFIT7_HOST_NAME = "apps.backend.example";
	public static final String DEVEL_HOST_NAME = "be.devbackend.example";

	public static final String APPS_OUTFIT7_IS_SUBSCRIBED_URL = "https://apps.backend.example/rest/talkingFriends/v2/newsletter/is-subscribed/Android";
	private static final String PLATFORM = "Android";
	/**
	 * Built lazily by getPlatformUrlPath and then reused; volatile so a value written by one
	 * thread is seen by the others.
	 */
	private static volatile String platformUrlPath;

	/**
	 * Cached by getMarketSpecificPlatformUrlPath, where an empty config id is stored as "" so the
	 * lookup runs only once; the URL builders also assign it from that getter.
	 */
	private static volatile String marketSpecificPlatformUrlPath;
	/**
	 * Filled once by updateStats and null before that, so every builder that reads densityDpi
	 * calls updateStats first.
	 */
	private static DisplayMetrics metrics;
	/**
	 * After updateStats, width is the shorter screen side and height the longer, whatever the
	 * orientation.
	 */
	private static int width;
	private static int height;
	/**
	 * Refreshed on every updateStats call, unlike the cached display size.
	 */
	private static boolean gplay;
	private static boolean market;
	private static boolean offers = false;
	private static String accountId;

	private static AtomicBoolean subscriptionBundleEnabled = new AtomicBoolean(false);
	/**
	 * Computed once at class load from the default zone, e.g. UTC+2 gives 7200000 ms / 1000 =
	 * "7200", and not updated for the rest of the process.
	 */
	private static String timeZoneOffsetInSeconds = Integer.toString(TimeZone.getDefault().
			getOffset(new Date().getTime()) / 1000);

	/**
	 * Target type for Util.JSONToObj in getClientCountryCode, which reads data stored under the
	 * name "jsonResponse".
	 */
	public static class JSONResponse implements NonObfuscatable {
		public String clientCountryCode;
	}

	/**
	 * Interface though which the app will open item links from the Wardrobe module.
	 */
	public interface OpenItemThroughLinkInterface {
		public void openItemThroughLink(String url);
	}
	private static OpenItemThroughLinkInterface openItemThroughLinkInterface;

	/**
	 * Interface though which the app will open talking links.
	 */
	public interface OpenTalkingAppLinkInterface {
		public void openTalkingAppLink(String url);
	}
	private static OpenTalkingAppLinkInterface openTalkingAppLinkInterface;

	public static void setOpenItemThroughLinkInterface(OpenItemThroughLinkInterface listener) {
		openItemThroughLinkInterface = listener;
	}

	/**
	 * If no listener was registered with setOpenItemThroughLinkInterface, the url is dropped after
	 * logging an error.
	 */
	public static void openItemThroughLink(String url) {
		if (openItemThroughLinkInterface == null) {
			Logger.error(TAG, "No interface set to open link in wardrobe!");
			return;
		}

		openItemThroughLinkInterface.openItemThroughLink(url);
	}

	public static void setOpenTalkingAppLinkInterface(OpenTalkingAppLinkInterface listener) {
		openTalkingAppLinkInterface = listener;
	}

	/**
	 * Same rule as openItemThroughLink: without a registered listener the url is logged as an
	 * error and dropped.
	 */
	public static void openTalkingAppLink(String url) {
		if (openTalkingAppLinkInterface == null) {
			Logger.error(TAG, "No interface set to open talking app link!");
			return;
		}

		openTalkingAppLinkInterface.openTalkingAppLink(url);
	}

	public static void setFrontCamera(boolean isFrontCamera) {
		// nothing to do yet.
	}

	/**
	 * Passes no player id and GridRefreshReason.NONE, so eUId, gRT and pCId are all left out of
	 * the query.
	 */
	public static String parameterString(long lastUpdate, Activity activity, SignatureType signatureType) {
		return parameterString(lastUpdate, activity, signatureType, null, GridRefreshReason.NONE);
	}

	public static String parameterString(long lastUpdate, Activity activity,
			SignatureType signatureType, String playerID, GridRefreshReason gridRefreshReason) {
		// Must run first: metrics, width and height used below are unset until updateStats has
		// filled them.
		updateStats(activity);
		Uri.Builder builder = new Uri.Builder();

		// CPU speed, core count, 1 for ARM or 0 otherwise, then a constant 1; e.g. 1800, 4 cores
		// on ARM gives "1800,4,1,1".
		String sCPU = String.format(Locale.ENGLISH, "%d,%d,%d,1",
				Util.getCPUSpeed(), Util.getNumCores(), Util.isNonARMArchitecture() ? 0 : 1);
		// Screen size class from screenLayout and density, e.g. a normal-size screen (2) at 480
		// dpi gives "2,480".
		String sScreen = String.format(Locale.ENGLISH, "%d,%d",
				activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK,
				metrics.densityDpi);

		// Common parameters go in before the device parameters, so they come first in the query.
		builder = RESTClient.appendCommonQueryParams (builder, signatureType, activity);

		builder = builder.appendQueryParameter("sdk", String.valueOf(Build.VERSION.SDK_INT))
				.appendQueryParameter("cc", Locale.getDefault().getCountry())
				.appendQueryParameter("lU", String.valueOf(lastUpdate))
				.appendQueryParameter("cTW", String.valueOf(Util.isWifi(activity)))
				.appendQueryParameter("cpu", sCPU)
				.appendQueryParameter("dW", String.valueOf(width))
				.appendQueryParameter("dH", String.valueOf(height))
				.appendQueryParameter("sSF", activity.getString(R.string.scaleFactor))  // platform specific
				.appendQueryParameter("hGSI", String.valueOf(gplay))
				.appendQueryParameter("hAMU", String.valueOf(market))
				.appendQueryParameter("sSFa", sScreen)
				.appendQueryParameter("pLV", AppConfig.getLibraryVersion())
				.appendQueryParameter("iBAD", String.valueOf(!PelneFenInfo.getAdTrackingEnabledStatus(activity)))
				.appendQueryParameter("gE", String.valueOf(activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)));

		// eUId is skipped for both null and "", while acId is skipped only for null.
		appendNonEmptyQueryParameter(builder, "eUId", playerID);
		appendNonNullQueryParameter(builder, "acId", accountId);

		String niLib = getInventoryApiLibraryVersion(activity.getApplicationContext());
		appendNonNullQueryParameter(builder, "nALV", niLib);

		// The advertising id is sent only after UserIdConverter.udidToUid converts it, and left
		// out when none is available.
		String aid = AdvertisingIdUtils.getAidParameter();
		if (aid != null) {
			Logger.debug("==UID==", "Encrypting aid %s", aid);
			builder = builder.appendQueryParameter("adId", UserIdConverter.udidToUid(aid));
		}

		if (PelneFenInfo.isPelneFenForceShow(activity)) {
			builder = builder.appendQueryParameter("rAG", String.valueOf(true));
		}

		if (gridRefreshReason != GridRefreshReason.NONE) {
			builder = builder.appendQueryParameter("gRT", gridRefreshReason.value());
		}

		// For a push-triggered refresh, the "pnd" extra of the launching intent is forwarded as
		// pCId when present.
		if (gridRefreshReason == GridRefreshReason.PUSH_RECEIVED) {
			Intent intent = activity.getIntent();
			if (intent != null && intent.getExtras() != null) {
				String pCId = intent.getExtras().getString("pnd");
				appendNonNullQueryParameter(builder, "pCId", pCId);
			}
		}

		// The builder has no scheme, host or path, so the result is only the query part beginning
		// with "?", which getGridUrl appends straight after the endpoint path.
		return builder.build().toString();
	}

	/**
	 * Skips only null, so an empty string is still sent as an empty value; compare
	 * appendNonEmptyQueryParameter.
	 */
	private static void appendNonNullQueryParameter(Uri.Builder builder, String parameterKey, String parameterValue) {
		if (parameterValue != null) {
			builder.appendQueryParameter(parameterKey, parameterValue);
		}
	}

	/**
	 * Skips both null and "" through TextUtils.isEmpty.
	 */
	private static void appendNonEmptyQueryParameter(Uri.Builder builder, String parameterKey, String parameterValue) {
		if (!TextUtils.isEmpty(parameterValue)) {
			builder.appendQueryParameter(parameterKey, parameterValue);
		}
	}

	/**
	 * Returns Inventory API library version, if it is available in the host app.
	 * Value is taken from o7inventory_implementation_version string resource.
	 * Method returns null in case the host app does not use Inventory API.
	 *
	 * @param context
	 * @return Inventory API library version.
	 */
	private static String getInventoryApiLibraryVersion(Context context) {
		String niLib = null;

		Resources resources = context.getResources();
		// getIdentifier returns 0 when the host app has no such string resource, so niLib stays
		// null and nALV is not sent.
		int resid = resources.getIdentifier("o7inventory_implementation_version", "string", context.getPackageName());
		if (resid > 0){
			niLib = resources.getString(resid);
		}

		return niLib;
	}

	/**
	 * Uses the stored base URL as the preferred host, so replaceApps2Maybe only rewrites it if
	 * that host is missing from the host list.
	 */
	public static String getGridUrl(long lastUpdate, SignatureType signatureType, Activity activity, String playerID) {
		return getGridUrl(lastUpdate, getBaseUrl(activity), signatureType, activity, playerID, GridRefreshReason.NONE);
	}

	public static String getGridUrl(long lastUpdate, String preferredBaseUrl, SignatureType signatureType, Activity activity, String playerID, GridRefreshReason gridRefreshReason) {
		// The base always comes from stored preferences; preferredBaseUrl only steers the host
		// rewrite on the next line before the query is appended.
		String url = getBaseUrl(activity) + GRID_URL_ENDPOINT;
		url = replaceApps2Maybe(url, preferredBaseUrl, activity) + parameterString(lastUpdate, activity, signatureType, playerID, gridRefreshReason);
		Logger.debug(TAG, "url: %s", url);

		return url;
	}

	public static String getAccountId() {
		return accountId;
	}

	public static String getPrivacyPolicyUrl(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FunNetworks.SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// A value stored under "pPU" takes precedence over the built-in default address.
		return prefs.getString("pPU", "https://links.backend.example/privacy-policy");
	}

	public static String getUpdateBanner() {
		return GridManager.getUpdateBanner();
	}

	public static String getInterstitialTimeouts() {
		return GridManager.getInterstitialTimeouts();
	}

	public static String getShopItems(Context callingContext) {
		return GridManager.getShopItems(callingContext);
	}

	public static String getAdConfig(Context callingContext) {
		return GridManager.getAdJsonString(callingContext);
	}

	public static String getExtConfig(Context callingContext) {
		return GridManager.getExtJsonString(callingContext);
	}

	public static String getIapuPacks(Context callingContext) {
		return GridManager.getIapuPacks(callingContext);
	}

	/**
	 * Converts URL to such that points to development environment BE by
	 * replacing the production host name with the development host name.
	 * 
	 * @param url
	 *            To convert.
	 * 
	 * @return The converted URL.
	 */
	public static String devMarkerReplaceUrl(String url) {
		// Replaces every occurrence; a URL that lacks the production host name is returned
		// unchanged.
		return url.replace(APPS_OUTFIT7_HOST_NAME, DEVEL_HOST_NAME);
	}

	public static String getBaseUrl(Context context) {
		// The default depends on whether the device language starts with "zh"; a value saved under
		// "apps" by setBaseUrl always takes precedence.
		String defaultBaseUrl = Locale.getDefault().getLanguage().startsWith("zh") ? "https://apps2-hk.backend.example" : "https://" + APPS_OUTFIT7_HOST_NAME;

		SharedPreferences savedData = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		return savedData.getString("apps", defaultBaseUrl);
	}

	public static void setBaseUrl(Context context, String baseUrl) {
		SharedPreferences.Editor savedData = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
		savedData.putString("apps", baseUrl);
		// apply updates the in-memory preferences at once, so a following getBaseUrl already sees
		// the new value while the disk write completes later.
		savedData.apply();
	}

	public static String getHplList(Context context) {
		SharedPreferences savedData = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// Comma-separated list of base URLs that replaceApps2Maybe is allowed to rewrite; defaults
		// to the single production host.
		return savedData.getString("hpl", "https://" + APPS_OUTFIT7_HOST_NAME);
	}

	public static void setHplList(Context context, String baseUrls) {
		SharedPreferences.Editor savedData = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
		savedData.putString("hpl", baseUrls);
		savedData.apply();
	}

	/**
	 * Updates screen metrics and Google Play / market availability.
	 * 
	 * @param context
	 */
	public static void updateStats(Context context) {
		// Display size is measured only on the first call; later calls keep the first width and
		// height.
		if (metrics == null) {
			metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getMetrics(metrics);
			// Either orientation of a 1080x1920 display gives width 1080 and height 1920.
			if (metrics.widthPixels < metrics.heightPixels) {
				width = metrics.widthPixels;
				height = metrics.heightPixels;
			} else {
				height = metrics.widthPixels;
				width = metrics.heightPixels;
			}
		}

		gplay = getGplay(context);
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + FelisCore.appDeviceContext.getAppId()));
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
				market, 0);
		FunNetworks.market = !list.isEmpty();

	}

	public static String getVideoGalleryRedirectUrl(Context context) {
		SharedPreferences savedData = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// Returns null when nothing was ever stored under this key.
		return savedData.getString("videoGalleryRedirectUrl", null);
	}

	public static String getClientCountryCode(Context context) {
		// Any failure returns null, including a null result from JSONToObj, whose field access
		// then throws and is caught.
		try {
			JSONResponse jsonResponse = Util.JSONToObj(context, "jsonResponse", JSONResponse.class);
			return jsonResponse.clientCountryCode;
		} catch (Exception e) {
			return null;
		}
	}

	public static String replaceApps2Maybe(String url, Context context) {
		return replaceApps2Maybe(url, getBaseUrl(context), context);
	}

	public static String replaceApps2Maybe(String url, String preferredHost, Context context) {
		// The development configuration wins over the host list: the URL is only moved to the
		// development host.
		if (DebugUtils.useDevelBeConfiguration(context)) {
			return devMarkerReplaceUrl(url);
		}

		String[] baseUrls = getHplList(context).split(",");
		for (String baseUrl : baseUrls) {
			if ((url.contains(baseUrl) || baseUrl.contains(url)) && (!baseUrl.contains(preferredHost) && !preferredHost.contains(baseUrl))) {
				String newBaseUrl = preferredHost;
				// Schemes are stripped from both sides so that only the host text is swapped and
				// the URL keeps its own scheme.
				if (newBaseUrl.startsWith("http")) {
					newBaseUrl = newBaseUrl.substring(newBaseUrl.indexOf("://") + 3);
				}

				String oldBaseUrl = baseUrl;
				if (oldBaseUrl.startsWith("http")) {
					oldBaseUrl = oldBaseUrl.substring(oldBaseUrl.indexOf("://") + 3);
				}

				Logger.debug(TAG, "%s replaced: %s with: %s", url, oldBaseUrl, newBaseUrl);
				// Only the first matching list entry is applied.
				return url.replace(oldBaseUrl, newBaseUrl);
			}
		}	

		return url;
	}

	public static String getProperAuthorityURI(Context context) {
		return replaceApps2Maybe(URI_AUTHORITY, context);
	}

	public static String getPlatformUrlPath() {
		// E.g. remote config id "-foo" with build type 1 gives "Android-foo"; an empty id with
		// build type 0 gives "Android-devel".
		if (platformUrlPath == null) {
			String marketSpecificPlatformUrlPath = getMarketSpecificPlatformUrlPath();
			platformUrlPath = PLATFORM + (TextUtils.isEmpty(marketSpecificPlatformUrlPath) ? "" : "-" + marketSpecificPlatformUrlPath) +
			// if build type is NOT set
			(AppConfig.getO7BuildType() <= 0 ? DEVEL_PLATFORM_SUFFIX : "");
		}

		return platformUrlPath;
	}

	public static String getMarketSpecificPlatformUrlPath() {
		if (marketSpecificPlatformUrlPath == null) {
			String marketSpecificPlatformUrlPath = AppConfig.getRemoteConfigId();
			if (!TextUtils.isEmpty(marketSpecificPlatformUrlPath)) {
				// A leading dash is stripped because getPlatformUrlPath adds its own separator
				// dash.
				FunNetworks.marketSpecificPlatformUrlPath = marketSpecificPlatformUrlPath.startsWith("-") ? marketSpecificPlatformUrlPath.substring(1) : marketSpecificPlatformUrlPath;
			} else {
				FunNetworks.marketSpecificPlatformUrlPath = "";    
			}
		}

		// The local variable lives only inside the if block, so this returns the cached static
		// field.
		return marketSpecificPlatformUrlPath;
	}

	public static String getCdnItemsConfig(Context callingContext) {
		return GridManager.getCdnItemsConfigurationJsonString(callingContext);
	}

	public static String getRewardedClipsCaps() {
		return GridManager.getRewardedClipsCaps();
	}

	public static String getRateUrl(String preferredHost, int stars, Context context) {
		// Only the app version is URL-encoded; devel is always false here, and acId is added only
		// when an account id is set.
		String url = replaceApps2Maybe(RATE_THIS_APP_URL, preferredHost, context) +
				"/?" +
				"appId=" + FelisCore.appDeviceContext.getAppId() +
				"&v=" + URLEncoder.encode(FelisCore.appDeviceContext.getAppVersion()) +
				"&lv=" + AppConfig.getLibraryVersion() +
				"&uid=" + FelisCore.appDeviceContext.getUid() +
				"&stars=" + stars +
				"&devel=false" +
				(accountId != null ? ("&acId=" + accountId) : "");

		return url;
	}

	public static String getO7MsgParam(Context context) {
		// Returns "o7msg=1" or "o7msg=0" with no leading "&"; callers add the separator.
		return "o7msg=" + (Util.hasPhoneRadio(context) ? "1" : "0");
	}

	public static String getO7InterstitialUrl(String url, Activity activity, String preferredHost, long lastUpdate) {
		// Must run before the query is built, because metrics, width and height are read below.
		updateStats(activity);
		boolean devel = DebugUtils.useDevelBeConfiguration(activity);
		marketSpecificPlatformUrlPath = getMarketSpecificPlatformUrlPath();
		String encodedVersion = URLEncoder.encode(FelisCore.appDeviceContext.getAppVersion());
		String aid = AdvertisingIdUtils.getAidParameter();
		Logger.debug("==UID==", "Encrypting aid %s", aid);

		// jb is true when either su binary file exists; agp is sent only once PelneFenInfo has a
		// definite response, and iBAD is the inverse of the ad-tracking status.
		url = replaceApps2Maybe(url, preferredHost, activity) +
				"/?" +
				"devel=" + devel +
				"&ts=" + System.currentTimeMillis() +
				"&v=" + encodedVersion +
				"&lv=" + AppConfig.getLibraryVersion() +
				"&uid=" + URLEncoder.encode(FelisCore.appDeviceContext.getUid()) +
				(aid != null ? "&aid=" + URLEncoder.encode(UserIdConverter.udidToUid(aid)) : "") +
				"&appname=" + FelisCore.appDeviceContext.getAppId() +
				"&jb=" + (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) +
				"&sdk=" + Build.VERSION.SDK +
				"&appStore=" + marketSpecificPlatformUrlPath +
				"&last_update=" + lastUpdate +
				"&model=" + URLEncoder.encode(Build.MODEL) +
				"&cpu=" + Util.getCPUSpeed() + "," + Util.getNumCores() + "," + (Util.isNonARMArchitecture() ? "0" : "1") + ",1" +
				"&lc=" + FelisCore.appDeviceContext.getLocaleCode() +
				"&ssf=" + (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) + "," + metrics.densityDpi +
				"&ssc=" + activity.getString(R.string.scaleFactor) + 
				"&w=" + width +
				"&h=" + height +
				"&wifi=" + Util.isWifi(activity) +
				"&os=" + URLEncoder.encode(Build.VERSION.RELEASE) +
				"&gplay=" + gplay + 
				"&iape=" + isIape(activity) +
				"&" + getO7MsgParam(activity) +
				"&cc=" + Locale.getDefault().getCountry() +
				"&tzo=" + timeZoneOffsetInSeconds +
				(PelneFenInfo.havePelneFenDefiniteResponse(activity) ? "&agp=" + PelneFenInfo.isLocalPelneFenPassed(activity) : "") +
				"&iBAD=" + !PelneFenInfo.getAdTrackingEnabledStatus(activity) +
				(accountId != null ? ("&acId=" + accountId) : "");

		return url;
	}

	public static String getNewVideoGalleryUrl(Context context, String preferredHost, long vgTs) {

		// Needed before metrics.densityDpi, width and height are read further down.
		updateStats(context);
		boolean devel = DebugUtils.useDevelBeConfiguration(context);
		marketSpecificPlatformUrlPath = getMarketSpecificPlatformUrlPath();
		String playerId = Util.getReportingID(context);
		String adId = AdvertisingIdUtils.getAidParameter();
		Logger.debug("==UID==", "Encrypting aid %s", adId);
		// Stays null without an advertising id; the aid parameter below is added only in that
		// non-null case.
		String encodedAdId = null;
		if (adId != null) {
			encodedAdId = URLEncoder.encode(UserIdConverter.udidToUid(adId));
		}

		// Same host rewrite as the other builders; rId is added, URL-encoded, only when
		// Util.getReportingID returns a value.
		String url = replaceApps2Maybe(NEW_VIDEO_GALLERY_URL, preferredHost, context) +
				"/?" +
				"appId=" + FelisCore.appDeviceContext.getAppId() +
				"&appVersion=" + URLEncoder.encode(FelisCore.appDeviceContext.getAppVersion()) +
				"&lv=" + AppConfig.getLibraryVersion() +
				"&uid=" + FelisCore.appDeviceContext.getUid() +
				"&devel=" + devel +
				"&platform=" + PLATFORM.toLowerCase(Locale.ENGLISH) +
				(marketSpecificPlatformUrlPath != null ? "&appStore=" + marketSpecificPlatformUrlPath : "") +
				"&model=" + URLEncoder.encode(Build.MODEL) +
				"&os=" + URLEncoder.encode(Build.VERSION.RELEASE) +
				"&lc=" + FelisCore.appDeviceContext.getLocaleCode() +
				"&vgTs=" + vgTs +
				"&gplay=" + gplay +
				"&cc=" + Locale.getDefault().getCountry() +
				"&jb=" + (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) +
				"&wifi=" + Util.isWifi(context) +
				"&cpu=" + Util.getCPUSpeed() + "," + Util.getNumCores() + "," + (Util.isNonARMArchitecture() ? "0" : "1") + ",1" +
				"&w=" + width +
				"&h=" + height +
				"&ssf=" + (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) + "," + metrics.densityDpi +
				(PelneFenInfo.havePelneFenDefiniteResponse(context) ? "&agp=" + PelneFenInfo.isLocalPelneFenPassed(context) : "") +
				"&tzo=" + timeZoneOffsetInSeconds +
				(adId != null ? ("&aid=" + encodedAdId) : "") +
				(playerId == null ? "" : ("&rId=" + URLEncoder.encode(playerId))) +
				"&iBAD=" + !PelneFenInfo.getAdTrackingEnabledStatus(context) +
				(accountId != null ? ("&acId=" + accountId) : "");

		return url;
	}

	public static boolean getGplay(Context context) {
		try {
			// Compares the SHA-1 of the first signing certificate of package com.android.vending
			// with a fixed digest; a missing package or any other exception is printed and gives
			// false.
			PackageInfo info = context.getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_SIGNATURES);
			if (Util.SHA1(info.signatures[0].toByteArray()).equals("38918a453d07199354f8b19af05ec6562ced5788")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getContainerDebugInfo(Activity activity) {
		// Both values are cut to at most 8 characters, e.g. stored "a1b2c3d4e5f6.zip" becomes
		// "a1b2c3d4", and the default "none" stays "none".
		String sha = Util.getLocalSha1(activity);
		SharedPreferences prefs = activity.getSharedPreferences(FunNetworks.SHARED_PREFERENCES, Context.MODE_PRIVATE);
		String vgVersion = prefs.getString("videoGalleryLastExtractedZip", "none").replace(".zip", "");
		String vgVerionShort = vgVersion.length() > 8 ? vgVersion.substring(0, 8) : vgVersion;
		String shaShort = sha.length() > 8 ? sha.substring(0, 8) : sha;
		return "nc = " + shaShort + ", vg = " + vgVerionShort;
	}

	private static boolean isIape(Context context) {
		// Reads the "iape" flag from the shared preferences and treats a missing entry as false.
		return context.getSharedPreferences(FunNetworks.SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean("iape", false);
	}

	public static boolean isSubscriptionBundleEnabled() {
		return subscriptionBundleEnabled.get();
	}

	/**
	 * @param subscriptionBundleEnabled
	 *            the subscriptionBundleEnabled to set
	 */
	public static void setSubscriptionBundleEnabled(Boolean subscriptionBundleEnabled) {
		// compareAndSet from the opposite value leaves the flag equal to the argument: it flips
		// when different, and when already equal the failed swap keeps the same value.
		FunNetworks.subscriptionBundleEnabled.compareAndSet(!subscriptionBundleEnabled, subscriptionBundleEnabled);
	}

	public static void setOffers(boolean offers) {
		FunNetworks.offers = offers;
	}

	public static void setAccountId(String accountId) {
		FunNetworks.accountId = accountId;
	}

	/**
	 * Registers the player id by sending a PUT to the stored base URL with the common signed
	 * parameters and eUId; returns true only on HTTP 200 or 204.
	 */
	public static boolean sendPlayerIdToBe(Context context, String playerId) {

		boolean successfulRequest = false;

		String url = FunNetworks.getBaseUrl(context) + "/rest/register/external/v1/users";
		Uri.Builder builder = new Uri.Builder();

		builder = RESTClient.appendCommonQueryParams(builder, SignatureType.PLAYER_ID, context);
		builder.appendQueryParameter("eUId", playerId);
		url = url + builder.build().toString();

		// Stays -1 when the request throws, which counts as failure below.
		int returnCode = -1;
		MyHttpResponse response = null;

		try{
			response = RESTClient.getResponse(url, null, RESTClient.RequestType.PUT, FelisCore.appDeviceContext.getUserAgentName(), new StringBuilder());
			returnCode = response.getResponseCode();
			Logger.verbose(TAG, "REST response code: %s, with reason: %s", returnCode, response.getResponseMessage());
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			// The connection is closed in finally, so it is released whether or not reading the
			// response code succeeded.
			if (response != null){
				response.closeConnection();
			}
		}

		// Codes 401 to 499 trigger the signature hint; 400 itself is excluded by the strict
		// comparison.
		if (returnCode > 400 && returnCode < 500) {
			Logger.warning(TAG, "Error code %s. Check signature magic (file 'assets/signature.json')", returnCode);
		}

		if (returnCode == HttpURLConnection.HTTP_OK || returnCode == HttpURLConnection.HTTP_NO_CONTENT) {
			successfulRequest = true;
		}

		return successfulRequest;
	}
}
