/*
 * Fetches reward offers from the TokenAds offer service over HTTP, parses the XML reply into Offer
 * objects, and opens a chosen offer's link in a viewer activity. The constructor captures the
 * browser user agent first, because getOffers sends it as a request parameter. getOffers builds
 * the query string from a sorted parameter map, runs a GET request and hands the body to parse010,
 * which appends each complete offer to the caller's list. Point balance and spending go through
 * the base class, with an extra test-mode path that uses the test app package.
 */
package com.ixtenix.talkingfriends.offers;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.AdParams;
import com.ixtenix.talkingfriends.ad.O7AdInfo;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TokenAdsOffers extends OfferProvider {

    private static final String TAG = Logger.createTag(TokenAdsOffers.class);

	/**
	 * Browser user agent read from a WebView; it stays null if creating the WebView threw, and
	 * getOffers then leaves the parameter out.
	 */
	private String userAgent;

	public TokenAdsOffers() {
		providerID = "tokenads";
		canPreload = true;

		// the user agent is read from a WebView on the UI thread; wait for it unless already there
		synchronized (this) {
			// The outer lock is held while posting, and wait() releases it, so the runnable's own
			// synchronized block can enter only once the constructor is waiting and its notify()
			// cannot be missed. On the UI thread, runOnUiThread runs the runnable at once (the
			// monitor is reentrant), so no wait is needed.
			main.runOnUiThread(new Runnable() {

				public void run() {
					synchronized (TokenAdsOffers.this) {
						try {
							userAgent = new WebView(main).getSettings()
									.getUserAgentString();
						} catch (Exception e) {
							// not much to do now
						}
						// Runs even when the WebView call threw, so a failed lookup still releases
						// the waiting constructor.
						TokenAdsOffers.this.notify();
					}
				}

			});
			try {
				if (!Util.isUiThread()) {
					wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps the SDK level to the os parameter: below Lollipop gives 3, below Marshmallow gives 8,
	 * anything newer gives 10. For example, SDK 22 gives 8 and SDK 23 gives 10.
	 */
	private int getTokenAdsOsVersion() {
		int os;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			os = 3;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			os = 8;
		} else {
			os = 10;
		}
		Logger.debug(TAG, "Using TokenAds OS mapping number: %s", os);
		return os;
	}

	@Override
	protected void getOffers(String country, List<Offer> result) {
		O7AdInfo adInfo = AdManager.getAdInfo(main);
		// When the ad info is unusable, no request is made and result is left untouched.
		if (!adInfo.canUse) {
			return;
		}
		try {

			HttpClient client = new DefaultHttpClient();
			try {

				// TreeMap iterates keys in String order, so the query order is fixed and uppercase
				// keys sort first, giving for example "UA=2&app_id=...&client_id=...".
				TreeMap<String, String> params = new TreeMap<>();
				// client_id and uuid both carry the same identifier: the ad ID when present,
				// otherwise the provider's user ID.
				if (adInfo.ID != null) {
					params.put("client_id", adInfo.ID);
					params.put("uuid", adInfo.ID);
				} else {
					params.put("client_id", getUserID());
					params.put("uuid", getUserID());
				}

				params.put("UA", "2");

				if (!TextUtils.isEmpty(userAgent)) {
					// Only the user agent is URL-encoded, since it holds spaces and slashes; the
					// other values are appended as they are.
					params.put("userAgent", URLEncoder.encode(userAgent));
				}

				// Test mode swaps in the test app ID.
				params.put("app_id", isInTestMode() ? AdParams.TokenAds.testAppID : AdParams.TokenAds.appID);

				params.put("focus_cat", "4");

				int tokenAdsOs = getTokenAdsOsVersion();
				if (tokenAdsOs != -1) {
					params.put("os", tokenAdsOs + "");
				}

				StringBuilder reqParamsBuilder = new StringBuilder();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					reqParamsBuilder.append(entry.getKey());
					reqParamsBuilder.append("=");
					reqParamsBuilder.append(entry.getValue());
					reqParamsBuilder.append("&");
				}
				// Cuts the "&" after the last pair. The map always holds at least UA here, so
				// there is always a pair to trim after.
				reqParamsBuilder
						.setLength(reqParamsBuilder.length() - "&".length());

				String reqString = "https://offers.tokenads.com/show?style=xml&client_xml&"
						+ reqParamsBuilder;
				Logger.debug("==330==", "req = %s", reqString);

				HttpResponse httpResp = client.execute(new HttpGet(reqString));
				StatusLine statusLine = httpResp.getStatusLine();
				Logger.debug("==330==", "statusLine = %s", statusLine);
				// Any status other than 200 ends the call with no offers added.
				if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
					Logger.error("==330==", "status code is not 200, returning");
					return;
				}
				HttpEntity resEntity = httpResp.getEntity();

				if (resEntity != null) {
					try {
						String s = EntityUtils.toString(resEntity, "UTF-8");
						Logger.debug("==330==", "s = %s", s);
						if (s != null) {
							// parse010 catches its own errors, so a malformed body still leaves
							// any offers completed before the error in result.
							parse010(s, result);
						}
					} finally {
						// Consuming the entity in finally releases the connection even when
						// reading or parsing fails.
						resEntity.consumeContent();
					}
				}

			} finally {
				// A new client is created on each call and shut down here on every path, including
				// the early non-200 return.
				client.getConnectionManager().shutdown();
			}
		} catch (IOException e) {
			// Network failures are only logged; the caller sees result as it stands.
			Logger.error(TAG, "", e);
		}
	}

	@Override
	protected int getPoints() {
		// Outside test mode the base class supplies the balance; in test mode it is read through
		// getO7Points under the test app package.
		if (!isInTestMode()) {
			return super.getPoints();
		} else {
			return getO7Points(getProviderID(), getUserID(), AdParams.TokenAds.testAppPackage);
		}
	}

	@Override
	public void setMinPoints(int minPoints) {
		// The argument is ignored; the minimum is always 1.
		this.minPoints = 1;
	}

	@Override
	public void spendPoints(int points) {
		// The base-class spend runs only outside test mode, but clearing the cache and
		// spendO7Points run in both modes.
		if (!isInTestMode()) {
			super.spendPoints(points);
		}
		clearCache();
		spendO7Points(points, getProviderID(), getUserID(), AdParams.TokenAds.testAppPackage);
	}

	/**
	 * Walks the pull-parser events while keeping a stack of open element names in tags. An Offer
	 * is created at each offer start tag, filled from text whose innermost element is url, sub2,
	 * bin, title or tokens, and added to result at the matching end tag; text outside an offer or
	 * under other elements is ignored.
	 */
	private void parse010(String s, List<Offer> result) {

		try {
			XmlPullParserFactory f = XmlPullParserFactory.newInstance();
			f.setNamespaceAware(true);
			XmlPullParser parser = f.newPullParser();
			parser.setInput(new StringReader(s));
			int eventType = parser.getEventType();
			LinkedList<String> tags = new LinkedList<>();
			Offer offer = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					Logger.debug("==330==", "START_DOCUMENT");
				} else if (eventType == XmlPullParser.START_TAG) {
					Logger.debug("==330==", "START_TAG %s", parser.getName());
					tags.addLast(parser.getName());
					if ("offer".equals(parser.getName())) {
						offer = new Offer();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					Logger.debug("==330==", "END_TAG %s", parser.getName());
					if ("offer".equals(parser.getName())) {
						if (offer != null) {
							result.add(offer);
						}
						offer = null;
					}
					tags.removeLast();
				} else if (eventType == XmlPullParser.TEXT) {
					Logger.debug("==330==", "TEXT %s", parser.getText());
					if (offer != null) {
						if ("url".equals(tags.getLast())) {
							offer.setLink(parser.getText());
						} else if ("sub2".equals(tags.getLast())) {
							offer.setRequiredAction(parser.getText());
						} else if ("bin".equals(tags.getLast())) {
							offer.setThumb(parser.getText());
						} else if ("title".equals(tags.getLast())) {
							offer.setTitle(parser.getText());
						} else if ("tokens".equals(tags.getLast())) {
							// A non-numeric tokens value throws NumberFormatException, which the
							// catch below swallows. Parsing stops there: the current offer is
							// dropped, while offers already added stay in result.
							offer.setPoints(Integer.parseInt(parser.getText()));
						}
					}
				}
				eventType = parser.next();
			}
			Logger.debug("==330==", "END_DOCUMENT");
		} catch (Exception e) {
			Logger.debug("==330==", "", e);
		}
	}

	@Override
	public void startOffer(Offer offer) {
		super.startOffer(offer);
		// After the base-class step, the link opens with ACTION_VIEW; a failure such as no
		// activity to handle it is logged.
		Uri uri = Uri.parse(offer.link);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			main.startActivity(intent);
		} catch (Exception e) {
			Logger.error("==330==", "startOffer TokenAds", e);
		}
	}

    @Override
    public boolean usePointsDivisor() {
        return false;
    }
}
