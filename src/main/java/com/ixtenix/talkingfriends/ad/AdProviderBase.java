/*
 * Base class for banner ad providers: it sizes and lays out the ad view, slides it in and out,
 * times each load and reports it, and orders providers for the waterfall. The manager calls
 * markStartLoading, then either markLoadedOK or markLoadFailed. Each of those caps the load time,
 * updates the manager's stats and logs a flat key/value event. When the personalized waterfall is
 * active, that event also carries merged JSON of the stats, the manager's config and the UCB data.
 * onShow and onHide post slide work to the manager's banner handler, and that work hands each
 * relayout to the UI thread. Providers are ordered by weight and show quota in compareTo, or by
 * UCB score in compareScoreTo.
 */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.codehaus.jackson.annotate.JsonProperty;

public abstract class AdProviderBase<T extends BaseAdManager.GridParams> implements AdProvider,
		AdProviderUCB {

	/**
	 * Created by setTimestampAndPayload; getTimestamp and getPayload read it without a null check,
	 * so that call must come first.
	 */
	private FingerprintPayload fpPayload;

	/**
	 * At construction, records the milliseconds elapsed since midnight UTC on January 1 of the
	 * current year, plus a random int from 0 to 65535, since floor(random * 65536) stays below
	 * 65536.
	 */
	public static class FingerprintPayload {

		public long timestamp;
		public int payload;

		public FingerprintPayload() {
			final TimeZone utc = TimeZone.getTimeZone("UTC");

			Calendar calendar = Calendar.getInstance(utc);

			int currentYear = calendar.get(Calendar.YEAR);

			// Month 0 is January in Calendar, so this moves the calendar to midnight at the start
			// of the year.
			calendar.set(currentYear, 0, 1, 0, 0, 0);
			// The six-argument set leaves the millisecond field from getInstance, so it is cleared
			// separately to start exactly on the second.
			calendar.set(Calendar.MILLISECOND, 0);

			final long currentTime = Calendar.getInstance(utc).getTimeInMillis();

			Logger.debug("==800==", "CurrentTime = %s", currentTime);

			// For example, exactly two days into the year gives 172800000.
			timestamp = currentTime - calendar.getTimeInMillis();
			Logger.debug("==800==", "TimeSince January 1. currentYear  = %s",
					timestamp);

			payload = (int) Math.floor(Math.random() * (1 << 16));
			Logger.debug("==800==", "Payload = %s", payload);
		}
	}

	protected BaseAdManager adManager;
	/**
	 * Set through setIndex; stats keys and events log it as index - 1.
	 */
	protected int index;
	/**
	 * Set to the current time by markLoadedOK and reset to 0 by adClicked.
	 */
	protected long lastLoadTime;

	/**
	 * Values for failReason. markLoadFailed maps NO_FILL to STATUS_NOFILL and TIMEOUT to
	 * STATUS_TIMEOUT, and any other reason to STATUS_ERROR.
	 */
	protected static final String NO_FILL = "fail-nofill";
	protected static final String TIMEOUT = "fail-timeout";
	protected static final String OTHER = "fail-other";

	/**
	 * Status codes passed to adManager.updateStats.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_NOFILL = 1;
	public static final int STATUS_TIMEOUT = 2;
	public static final int STATUS_ERROR = 3;

	// banner slide animation timing
	private static final long durationMillis = 250L;
	/**
	 * scrollToIdle divides the duration by this count, giving 250 / 10 = 25 ms per step;
	 * scrollToPosition sleeps sleepMillis per step instead.
	 */
	private static final int nSteps = 10;
	private static final long sleepMillis = 25L;

	boolean is13plus;
	/**
	 * When true, onHide slides this provider out even if it is the one being shown.
	 */
	protected boolean alwaysHide;

	/**
	 * Set by markStartLoading; both markLoadedOK and markLoadFailed measure elapsed time from it.
	 */
	private long loadStartMillis;

	/**
	 * Guards the lazy one-time lookup of carrier across threads.
	 */
	private static Object carrierMonitor = new Object();
	private static String carrier;

	private float weight;
	private float weightDelta;
	/**
	 * Grows by weightDelta on each spendShowQuota and returns to 0 in resetShowQuota; the quota
	 * counts as spent once it reaches weight. With weight 1.0 and delta 0.25, it is spent after
	 * four calls.
	 */
	private float showQuota;

	/**
	 * Never left null by setAdProviderStats, but several getters and setters dereference it
	 * directly, so that setter must run first.
	 */
	private AdProviderStats apStats;

	/**
	 * Banner width in dp, 320 by default; getHeight and createTopLevel derive the height from it.
	 */
	protected int width;

	private T gridParams;

	private String remoteGridName;
	protected String name;

	/**
	 * Cleared by markStartLoading; markLoadFailed logs nothing while it is null, so a subclass
	 * sets it before calling that method.
	 */
	protected String failReason;

	/**
	 * Filled by setUcbGridPayload, falling back to a default instance when parsing throws
	 * IOException.
	 */
	private AdProviderConfig ucbData;

	/**
	 * JSON shape for the UCB payload. Short keys map onto fields through JsonProperty, and ecpm 0,
	 * prior 0.20 and priorPower 0.50 stand as defaults.
	 */
	public static class AdProviderConfig {

		public static class AdProviderUCBData {

			@JsonProperty("_s")
			private double ecpm = 0;

			@JsonProperty("_p")
			private double prior = 0.20f;

			@JsonProperty("_pP")
			private double priorPower = 0.50f;

			@JsonProperty("_rT")
			private long timestamp;

		}

		/**
		 * Pre-built, so if the JSON omits this key the default values remain.
		 */
		@JsonProperty("_u")
		public AdProviderUCBData ucb = new AdProviderUCBData();
	}

	/**
	 * Returns the lowercase hex MD5 of the UTF-8 bytes, always 32 characters. Any checked failure
	 * is rethrown as a RuntimeException with no message.
	 */
	protected static String md5(String str) {

		try {
			MessageDigest md5;

			md5 = MessageDigest.getInstance("MD5");

			md5.reset();

			md5.update(str.getBytes("UTF-8"));

			byte[] buffer = md5.digest();

			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < buffer.length; i++) {
				// The mask turns the signed byte into 0 to 255, so a byte of -1 becomes "ff"
				// instead of a negative value.
				String h = Integer.toHexString(0xFF & buffer[i]);
				// Pads single-digit values, so the byte 0x0A becomes "0a" and every byte takes two
				// characters.
				if (h.length() == 1) {
					hexString.append('0');
				}
				hexString.append(h);
			}

			return hexString.toString();
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	/**
	 * Looks up the operator name once and caches it. If the lookup throws or returns null, an
	 * empty string is cached, and later calls return it without retrying.
	 */
	public static String getCarrier() {
		synchronized (carrierMonitor) {
			if (carrier == null) {

				try {
					Activity activity = AdManager.getAdManagerCallback()
							.getActivity();
					TelephonyManager telefonija = (TelephonyManager) activity
							.getSystemService(Context.TELEPHONY_SERVICE);

					carrier = telefonija.getNetworkOperatorName();
				} catch (Throwable th) {
				}

				if (carrier == null) {
					carrier = "";
				}
			}
		}
		return carrier;
	}

	public static String getConnTypeForGA(Context context) {
		// 0 when offline, 1 when online but not on Wi-Fi, 2 on Wi-Fi.
		int connType = !Util.isOnline(context) ? 0 : !Util.isWifi(context) ? 1 : 2;
		return "" + connType;
	}

	public AdProviderBase(BaseAdManager manager) {
		// Defaults to the 320-wide banner.
		this(manager, 320);
	}

	public AdProviderBase(BaseAdManager adManager, int width) {
		this.adManager = adManager;
		this.width = width;
	}

	/**
	 * Clearing lastLoadTime before notifying the manager marks this provider as not having a live
	 * load.
	 */
	protected void adClicked() {
		Logger.debug("==800==", "adClicked");
		resetLastLoadTime();
		adManager.adClicked();
	}

	/**
	 * Hook fired by the touch tracking in createTopLevel for short, stationary taps; here it only
	 * logs.
	 */
	protected void adClickedMaybe() {
		Logger.debug("==800==", "adClickedMaybe");
	}

	@Override
	public void adFailed() {
	}

	/**
	 * Picks the largest standard size that fits the manager's ad width, then scales it by density
	 * with rounding: at least 728 gives 728x90, at least 468 gives 468x60, and anything else gives
	 * 320x50. For example, width 500 at density 2.0 gives 936x120.
	 */
	protected void adjustLayout(RelativeLayout.LayoutParams lp) {
		Display display = adManager.getActivity().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		if (adManager.getAdWidthLP() >= 728) {
			lp.width = Math.round(728.0f
					* displayMetrics.density);
			lp.height = Math.round(90.0f
					* displayMetrics.density);
		} else if (adManager.getAdWidthLP() >= 468) {
			lp.width = Math.round(468.0f
					* displayMetrics.density);
			lp.height = Math.round(60.0f
					* displayMetrics.density);
		} else {
			lp.width = Math.round(320.0f
					* displayMetrics.density);
			lp.height = Math.round(50.0f
					* displayMetrics.density);
		}
	}

	/**
	 * Sorts by descending UCB score; both sides read their stats, so each needs stats set.
	 */
	@Override
	public int compareScoreTo(AdProviderUCB another) {
		// highest score first
		if (getUcbScore() > another.getUcbScore()) {
			return -1;
		} else if (getUcbScore() == another.getUcbScore()) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Puts providers with nonzero weight before zero-weight ones, then those with quota left
	 * before spent ones, and within a group sorts by higher weight first. For example, A (weight
	 * 0.5, quota 0.1) comes before B (weight 0.8, quota 0.9) because B is spent. The argument must
	 * be an AdProviderBase, or the cast throws.
	 */
	@Override
	public int compareTo(AdProvider another) {
		AdProviderBase<?> ap = (AdProviderBase<?>) another;

		if (weight == 0 && ap.weight == 0) {
			return 0;
		}

		if (weight == 0) {
			return 1;
		}

		if (ap.weight == 0) {
			return -1;
		}

		if (showQuota >= weight && ap.showQuota >= ap.weight) {
			if (ap.weight > weight) {
				return 1;
			} else if (ap.weight < weight) {
				return -1;
			} else {
				return 0;
			}
		}

		if (showQuota >= weight) {
			return 1;
		}

		if (ap.showQuota >= ap.weight) {
			return -1;
		}

		if (weight > ap.weight) {
			return -1;
		} else if (weight < ap.weight) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Builds the wrapper layout at 728x90 only when width is exactly 728, and at 320x50 otherwise.
	 * The size is scaled by density and truncated by the int cast, unlike the rounding in
	 * adjustLayout.
	 */
	protected RelativeLayout createTopLevel(View result) {

		Display display = adManager.getActivity().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		RelativeLayout.LayoutParams rlp;

		if (width == 728) {
			rlp = new RelativeLayout.LayoutParams(
					(int) (728.0f * displayMetrics.density),
					(int) (90.0f * displayMetrics.density));
		} else {
			rlp = new RelativeLayout.LayoutParams(
					(int) (320.0f * displayMetrics.density),
					(int) (50.0f * displayMetrics.density));
		}

		// tracks short, mostly stationary touches as possible ad clicks
		RelativeLayout topLevel = new RelativeLayout(adManager.getActivity()) {

			// pid is the pointer currently treated as a candidate click, and -1 means none. dex
			// and dey hold its down position.
			private final long CLICK_DURATION_MS = 1000;
			private int dex;
			private int dey;
			private int pid;

			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {

				int action = ev.getAction();
				// Masking strips the pointer-index bits, so the switch sees only the base action.
				action &= MotionEvent.ACTION_MASK;

				switch (action) {

				case MotionEvent.ACTION_CANCEL:
					pid = -1;
					break;

				case MotionEvent.ACTION_DOWN:
					dex = (int) ev.getX(0);
					dey = (int) ev.getY(0);
					pid = ev.getPointerId(0);
					break;

				case MotionEvent.ACTION_UP:
					if (pid >= 0) {
						// Only the first pointer of the UP event is checked against the tracked
						// one.
						if (ev.getPointerId(0) == pid) {
							long touchDuration = ev.getEventTime()
									- ev.getDownTime();

							if (touchDuration <= CLICK_DURATION_MS) {
								adClickedMaybe();
							}
						}
					}
					break;

				case MotionEvent.ACTION_MOVE:
					if (pid >= 0) {
						// findPointerIndex gives -1 when the pointer is absent, and then the
						// tracking is left as it is.
						int ptrIndex = ev.findPointerIndex(pid);
						if (ptrIndex >= 0) {
							int x = (int) ev.getX(ptrIndex);
							int y = (int) ev.getY(ptrIndex);
							// Leaving the view bounds cancels the candidate click.
							if (x >= 0 && y >= 0 && x < getWidth()
									&& y < getHeight()) {
								// Drift allowed is a fifth of the view height per axis; a 100 px
								// tall view allows 20 px either way from the down point.
								int threshold = getHeight() / 5;
								if (x <= dex + threshold
										&& x >= dex - threshold) {
									if (y <= dey + threshold
											&& y >= dey - threshold) {
									} else {
										pid = -1;
									}
								} else {
									pid = -1;
								}
							} else {
								pid = -1;
							}
						}
					}
					break;
				}

				// The event always continues to the children, so the ad itself still receives
				// every touch.
				return super.dispatchTouchEvent(ev);
			}
		};

		topLevel.setLayoutParams(rlp);

		// Gives the ad view its own params object of the same size, so the margin changes made
		// later while sliding do not alter topLevel's params.
		RelativeLayout.LayoutParams rlpResult = new RelativeLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) rlp);
		result.setLayoutParams(rlpResult);

		return topLevel;
	}

	@Override
	public void finish() {
	}

	@Override
	public AdProviderStats getAdProviderStats() {
		return apStats;
	}

	@Override
	public AdProviderUCB getAdProviderUCB() {
		return this;
	}

	/**
	 * May return null; the scroll methods check for that before touching layout params.
	 */
	protected abstract View getAdView();

	protected int getDesiredWidth(AdManager adManager) {
		return adManager.getAdWidthPX();
	}

	@Override
	public int getFingerPrint() {
		return BaseAdManager.getFingerPrint(getGridName());
	}

	@Override
	public String getGridName() {
		return name;
	}

	/**
	 * When no params were set, builds a fresh default on each call without storing it.
	 */
	protected T getGridParams() {
		if (gridParams == null) {
			return newGridParams();
		}
		return gridParams;
	}

	@Override
	public int getHeight() {
		// Any width other than 320, including 468 and 728, reports 90.
		int height = width == 320 ? 50
				: 90;
		return height;
	}

	@Override
	public long getLastLoadTime() {
		return lastLoadTime;
	}

	@Override
	public double getLowerCumulativeAverage() {
		return apStats.UCB_lowerCumulativeAvg;
	}

	@Override
	public String getName() {
		String adProviderName = getClass().getSimpleName();

		return adProviderName;
	}

	@Override
	public String getName(int t) {
		return getName();
	}

	/**
	 * Unlike the UCB getters, these tolerate missing stats and return 0.
	 */
	@Override
	public int getNumberOfImpressions() {
		return apStats != null ? apStats.impressions : 0;
	}

	@Override
	public int getNumberOfRequests() {
		return apStats != null ? apStats.requests : 0;
	}

	@Override
	public int getPayload() {
		return fpPayload.payload;
	}

	@Override
	public double getPrior() {
		return ucbData.ucb.prior;
	}

	@Override
	public double getPriorPower() {
		return ucbData.ucb.priorPower;
	}

	@Override
	public String getRemoteGridName() {
		return remoteGridName;
	}

	/**
	 * Stats keys append the width and index - 1, so a 320 banner at index 1 reports as
	 * "banner:<simple name>:320:0".
	 */
	protected String getStatsName() {
		return "banner:" + getName();
	}

	@Override
	public long getTimestamp() {
		return fpPayload.timestamp;
	}

	@Override
	public double getUcbEcpm() {
		return ucbData.ucb.ecpm;
	}

	@Override
	public double getUcbScore() {
		return apStats.UCB_score;
	}

	@Override
	public double getUpperCumulativeAverage() {
		return apStats.UCB_upperCumulativeAvg;
	}

	@Override
	public float getWeight() {
		return weight;
	}

	@Override
	public int getWidth() {
		return width;
	}

	protected void hideAd(View adView) {
		adView.setVisibility(View.GONE);
	}

	@Override
	public boolean invalidateOnPause() {
		return false;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isOffLine() {
		return false;
	}

	@Override
	public boolean isShowQuotaSpent() {
		return showQuota >= weight;
	}

	boolean isTestMode() {
		return adManager == null ? false : adManager.runAdsInTestMode();
	}

	/**
	 * Sends a flat list of key/value strings: p1 is the event, p2 the remote grid name, p3 index -
	 * 1, and data is added only when jsonData is non-null.
	 */
	protected void logSimpleEvent(final String evnt, final String jsonData) {

		String provider = getRemoteGridName();

		List<String> p = new ArrayList<String>();

		p.add("p1");
		p.add(evnt);
		p.add("p2");
		p.add(provider);
		p.add("p3");
		p.add("" + (index - 1));
		if (jsonData != null) {
			p.add("data");
			p.add(jsonData);
		}

		adManager.logEvent("banner-custom-event", "ads", p.toArray(new String[0]));
		if (Logger.isDebugEnabled()) {
			Logger.debug("==880==", "event = %s", evnt);
			Logger.debug("==880==", "provider = %s", provider);
			Logger.debug("==880==", "index = %s", index);
			Logger.debug("==880==", "jsonData = %s", jsonData);
		}
	}

	/**
	 * Reports a failed load. It caps the stats load time at AdManager.AD_REFRESH_TIMEOUT, but the
	 * logged res value is the raw elapsed time.
	 */
	@Override
	public void markLoadFailed() {
		if (null == failReason) {
			return;
		}

		long now = System.currentTimeMillis();

		long timeLoad = now - this.loadStartMillis;

		int status_ret = STATUS_ERROR;
		if (failReason.equals(NO_FILL)) {
			status_ret = STATUS_NOFILL;
		} else if (failReason.equals(TIMEOUT)) {
			status_ret = STATUS_TIMEOUT;
		}

		timeLoad = timeLoad >= AdManager.AD_REFRESH_TIMEOUT ? AdManager.AD_REFRESH_TIMEOUT : timeLoad;
		adManager.updateStats(getStatsName() + ":" + getWidth() + ":"
				+ (index - 1), status_ret, timeLoad);

		List<String> p = new ArrayList<String>();
		p.add("res");
		p.add("" + (now - this.loadStartMillis));
		p.add("p1");
		p.add(failReason);
		p.add("p2");
		p.add(getRemoteGridName());
		p.add("p3");
		p.add("" + (index - 1));

		// from getCarrier() already caught exception if carrier info doesn't exist
		String mno = getCarrier();
		// An empty carrier is left out rather than sent as an empty value.
		if (mno.length() > 0) {
			p.add("p5");
			p.add(mno);
		}

		if (apStats != null && adManager.jsonResponse.ad.UCB_personalizedWaterfallActive) {
			p.add("data");

			try {
				String statsJson = Util.ObjToJSONString(apStats);
				String wsJson = Util.ObjToJSONString(adManager.jsonResponse.ad.u);
				String ucbJson = Util.ObjToJSONString(ucbData.ucb);
				// Splices three JSON objects into one flat object: the stats without its closing
				// brace, the manager config without its braces, and the UCB data without its
				// opening brace. For example, {"a":1}, {"b":2} and {"c":3} give
				// {"a":1,"b":2,"c":3}.
				String eventData = statsJson.substring(0, statsJson.length() - 1) + ","
						+ wsJson.substring(1, wsJson.length() - 1) + ","
						+ ucbJson.substring(1);

				p.add(eventData);

				if (Logger.isDebugEnabled()) {
					Logger.debug("==UCB_EVENT==", "%s %s", getName(), eventData);
				}
			} catch (Exception e) {
				// Adding a placeholder keeps the "data" key paired with a value when serialization
				// fails.
				p.add("{}");
				e.printStackTrace();
			}
		}

		adManager.logEvent("banner", "ads", p.toArray(new String[0]));
		if (Logger.isDebugEnabled()) {
			Logger.debug("==380==",
					"Error = %s, provider = %s, dt = %s, carrier = %s",
					failReason, getName(), now
							- loadStartMillis, mno);
		}
	}

	/**
	 * Counts an impression, stamps lastLoadTime and reports STATUS_OK. It then sends the same
	 * event twice, to "ads" and to "ads-show" with an extra true flag.
	 */
	@Override
	public void markLoadedOK() {
		if (apStats != null) {
			apStats.countImpression();
		}

		long now = System.currentTimeMillis();

		setLastLoadTime();

		long timeLoaded = now - loadStartMillis;

		timeLoaded = timeLoaded >= AdManager.AD_REFRESH_TIMEOUT ? AdManager.AD_REFRESH_TIMEOUT : timeLoaded;
		adManager.updateStats(getStatsName() + ":" + getWidth() + ":"
				+ (index - 1), STATUS_OK, timeLoaded);

		List<String> p = new ArrayList<String>();
		p.add("res");
		p.add("" + (now - loadStartMillis));
		p.add("p1");
		p.add("ok");
		p.add("p2");
		p.add(getRemoteGridName());
		p.add("p3");
		p.add("" + (index - 1));

		// from getCarrier() already caught exception if carrier info doesn't exist
		String mno = getCarrier();
		if (mno.length() > 0) {
			p.add("p5");
			p.add(mno);
		}

		if (apStats != null && adManager.jsonResponse.ad.UCB_personalizedWaterfallActive) {
			p.add("data");

			try {
				String statsJson = Util.ObjToJSONString(apStats);
				String wsJson = Util.ObjToJSONString(adManager.jsonResponse.ad.u);
				String ucbJson = Util.ObjToJSONString(ucbData.ucb);
				String eventData = statsJson.substring(0, statsJson.length() - 1) + ","
						+ wsJson.substring(1, wsJson.length() - 1) + ","
						+ ucbJson.substring(1);

				p.add(eventData);

				if (Logger.isDebugEnabled()) {
					Logger.debug("==UCB_EVENT==", "%s %s", getName(), eventData);
				}
			} catch (Exception e) {
				p.add("{}");

				e.printStackTrace();
			}
		}

		adManager.logEvent("banner", "ads", p.toArray(new String[0]));
		adManager.logEvent("banner", "ads-show", true, p.toArray(new String[0]));
		if (Logger.isDebugEnabled()) {
			Logger.debug("==380==", "Provider = %s, dt = %s, carrier = %s",
					getName(), now
							- loadStartMillis, mno);
		}
	}

	/**
	 * Must run before markLoadedOK or markLoadFailed, since both time the load from here. It also
	 * clears any earlier failReason.
	 */
	@Override
	public void markStartLoading() {
		loadStartMillis = System.currentTimeMillis();

		failReason = null;

		if (apStats != null) {
			apStats.countRequest();
		}
	}

	protected abstract T newGridParams();

	@Override
	public void onHide(AdProvider show) {
		// The provider being shown keeps its position unless alwaysHide is set.
		if (show == this) {

			if (alwaysHide == false) {
				return;
			}
		}
		// Posted rather than run inline because scrollToIdle sleeps between steps.
		BaseAdManager.bannerHandler.post(new Runnable() {

			@Override
			public void run() {
				scrollToIdle();
			}
		});
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onShow() {
		BaseAdManager.bannerHandler.post(new Runnable() {

			@Override
			public void run() {
				scrollToPosition();
			}
		});
	}

	/**
	 * View removal is handed to the UI thread, since the container belongs to it.
	 */
	protected void removeView(final View adView) {
		Activity activity = adManager.getActivity();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adManager.getAdContainer().removeView(adView);
			}
		});
	}

	protected void resetLastLoadTime() {
		lastLoadTime = 0;
	}

	@Override
	public void resetShowQuota() {
		showQuota = 0.0f;
	}

	@Override
	public void resetStats(double universal_ucb_upperCumulativeAvg, double universal_ucb_lowerCumulativeAvg) {
		apStats.resetStats(universal_ucb_upperCumulativeAvg, universal_ucb_lowerCumulativeAvg);
	}

	/**
	 * Slides the ad out until the absolute bottom margin equals the container height, then runs
	 * the idle hook and sets the view to GONE. It returns early when the margin is already at the
	 * hidden position.
	 */
	protected void scrollToIdle() {
		final View v = getAdView();
		if (v == null) {
			return;
		}

		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) v
				.getLayoutParams();

		int height = adManager.getAdContainer().getHeight();

		if (height != 0 && Math.abs(rlp.bottomMargin) == height) {
			return;
		}

		// Signed step of a tenth of the height. It is negative for bottom ads, pushing the view
		// down: height 50 gives -5 per step.
		int delta = height / nSteps * (adManager.adsAtBottom ? -1 : 1);

		long sleep = durationMillis / nSteps;

		while (height != 0) {

			rlp.bottomMargin += delta;
			rlp.topMargin -= delta;

			// Clamps overshoot. With height 57 and step -5, the twelfth step reaches -60, so a
			// correction of +3 lands exactly on -57.
			if (Math.abs(rlp.bottomMargin) > height) {

				delta = (height - Math.abs(rlp.bottomMargin))
						* (adManager.adsAtBottom ? -1 : 1);
				rlp.bottomMargin += delta;
				rlp.topMargin -= delta;
			}

			// Margins change on this thread, but the relayout itself is posted to the UI thread.
			adManager.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					v.requestLayout();
				}
			});

			if (Math.abs(rlp.bottomMargin) == height) {
				break;
			}

			try {
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
			}
		}

		switchedToIdle();

		adManager.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideAd(v);
			}
		});
	}

	/**
	 * Runs the active hook and makes the view visible on the UI thread, then slides the margins
	 * back to 0 in tenths, sleeping sleepMillis per step.
	 */
	protected void scrollToPosition() {
		switchToActive();

		adManager.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showAd();
			}
		});

		View v = getAdView();
		if (v == null) {
			return;
		}

		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) v
				.getLayoutParams();

		if (rlp.bottomMargin == 0) {
			return;
		}

		// Java division truncates toward zero, so a margin of -57 moves by -5 per step.
		int delta = rlp.bottomMargin / nSteps;

		long sleep = sleepMillis;

		while (true) {

			rlp.bottomMargin -= delta;
			rlp.topMargin += delta;

			// Detects when the margin has crossed zero for the current side. From -57, eleven
			// steps reach -2 and the twelfth reaches +3, so this snaps it to 0.
			if (rlp.bottomMargin * (adManager.adsAtBottom ? -1 : 1) < 0) {
				delta = rlp.bottomMargin;
				rlp.bottomMargin -= delta;
				rlp.topMargin += delta;
			}

			adManager.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Read again inside the runnable because the view may be gone by the time it
					// runs.
					if (getAdView() == null) {
						return;
					}

					getAdView().requestLayout();
				}
			});

			if (rlp.bottomMargin == 0) {
				break;
			}

			try {
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void setAdProviderStats(AdProviderStats uCB_Stats) {
		this.apStats = uCB_Stats;

		if (uCB_Stats == null) {
			this.apStats = new AdProviderStats();
		}

	}

	/**
	 * Always starts from a fresh default, so a parse failure leaves defaults rather than earlier
	 * values. Params whose class name contains "S2SAdProvider" keep the defaults and skip parsing.
	 */
	@Override
	public void setGridParams(final String gridParamsStr) {
		Logger.debug("==234==", "json = %s", gridParamsStr);
		gridParams = newGridParams();

		Logger.debug("==234==", "new gridParams  = %s", gridParams);

		String gridParamsClassName = gridParams.getClass().getName();
		if (gridParamsClassName != null && gridParamsClassName.contains("S2SAdProvider")) {
			Logger.debug("==234==", "Skipping S2S class from setting grid params with name: %s", gridParamsClassName);
			return;
		}

		try {
			gridParams = (T) Util.JSONStringToObj(gridParamsStr, gridParams.getClass());
			Logger.debug("==234==", "grid gridParams = %s", gridParams);
		} catch (Exception e) {
			Logger.debug("==234==", e.getMessage(), e);
		}
	}

	@Override
	public void setIndex(int t) {
		this.index = t;
	}

	protected void setLastLoadTime() {
		lastLoadTime = System.currentTimeMillis();
	}

	@Override
	public void setLowerCumulativeAverage(double lowerCumulativeAvg) {
		apStats.UCB_lowerCumulativeAvg = lowerCumulativeAvg;
	}

	@Override
	public void setRemoteGridName(String gridName) {
		this.remoteGridName = gridName;
		Logger.debug("==233==", "gridName = %s", gridName);
	}

	@Override
	public void setTimestampAndPayload() {
		fpPayload = new FingerprintPayload();
	}

	/**
	 * On IOException the UCB values fall back to their defaults.
	 */
	@Override
	public void setUcbGridPayload(String json) {
		try {
			ucbData = Util.JSONStringToObj(json, AdProviderConfig.class);
		} catch (IOException e) {
			ucbData = new AdProviderConfig();
		}
	}

	@Override
	public void setUcbScore(double score) {
		// Sends the stats to the manager before storing the new score, so the manager receives the
		// previous score.
		adManager.updateUcbStats(getName(), apStats);

		this.apStats.UCB_score = score;
	}

	@Override
	public void setUpperCumulativeAverage(double upperCumulativeAvg) {
		apStats.UCB_upperCumulativeAvg = upperCumulativeAvg;
	}

	@Override
	public void setWeight(float weight) {
		this.weight = weight;
	}

	@Override
	public void setWeightDelta(float weightDelta) {
		this.weightDelta = weightDelta;
	}

	@Override
	public void setup() {
		// Only makes the ad view visible, on the UI thread.
		adManager.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showAd();
			}
		});
	}

	/**
	 * Adds the view to the container and parks it off-screen by the container height, read before
	 * the add. Bottom ads get topMargin = height and bottomMargin = -height, and top ads the
	 * reverse. This is the position scrollToPosition slides in from.
	 */
	protected void setupLayout(View result) {
		int height = adManager.getAdContainer().getHeight();

		adManager.getAdContainer().addView(result);
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) result.getLayoutParams();

		if (adManager.adsAtBottom) {
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlp.topMargin = height;
			rlp.bottomMargin = -height;
		} else {
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp.topMargin = -height;
			rlp.bottomMargin = height;
		}

		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	}

	protected void showAd() {
		try {
			View adView = getAdView();
			adView.setVisibility(View.VISIBLE);
		} catch (NullPointerException e) {
		}
	}

	@Override
	public void spendShowQuota() {
		this.showQuota += weightDelta;
	}

	/**
	 * Hooks for subclasses, run at the end of scrollToIdle and at the start of scrollToPosition.
	 */
	protected void switchedToIdle() {
	}

	protected void switchToActive() {
	}

	@Override
	public String toString() {
		return "adProvider = " + getName();
	}

	@Override
	public boolean useAdLabelMargin() {
		return true;
	}

	/**
	 * Per-provider counters and UCB values. Serialized to JSON under the names in JsonProperty,
	 * then merged into load events. markStartLoading counts requests and markLoadedOK counts
	 * impressions.
	 */
	public static class AdProviderStats implements NonObfuscatable {

		@JsonProperty("requests")
		private int requests = 0;

		@JsonProperty("impressions")
		private int impressions = 0;

		@JsonProperty("score")
		private double UCB_score;

		@JsonProperty("upperCumulativeAvg")
		private double UCB_upperCumulativeAvg = 0.0f;

		@JsonProperty("lowerCumulativeAvg")
		private double UCB_lowerCumulativeAvg = 0.0f;

		public AdProviderStats() {

		}

		public void countImpression() {
			impressions += 1;
		}

		public void countRequest() {
			requests += 1;
		}

		/**
		 * Zeros both counters and seeds the averages with the shared values; the score is left
		 * unchanged.
		 */
		public void resetStats(double universal_ucb_upperCumulativeAvg, double universal_ucb_lowerCumulativeAvg) {
			this.requests = 0;
			this.impressions = 0;

			this.UCB_upperCumulativeAvg = universal_ucb_upperCumulativeAvg;
			this.UCB_lowerCumulativeAvg = universal_ucb_lowerCumulativeAvg;

			Logger.debug("==UCB==", "Stats reset!");

		}
	}
}
