/*
 * Runs a server-to-server ad script inside an off-screen WebView and exposes this object to that
 * script as a JavaScript interface. The interface answers questions about the device, network,
 * locale, consent and user, and lets the script store sizes, trackers and the final ad. execJS
 * builds the WebView on the UI handler and loads the ad HTML. The script then calls get or post:
 * the request runs on a per-instance worker thread, its status line, headers and body are queued
 * into results, and the named script function is called back so it can read them with getResult.
 * finish tears down the WebView and worker thread after a delay, and then unpins the instance from
 * a static set that keeps it referenced while its script runs.
 */
package com.ixtenix.inventory.s2s.javascript;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.MyHttpResponse;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.inventory.barcode.FingerprintPayload;
import com.ixtenix.inventory.configuration.BaseConfig;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.inventory.s2s.S2SAdapterEventCallback;
import com.ixtenix.inventory.s2s.javascript.interfaces.S2SBaseAdapterJSInfoProvider;
import com.ixtenix.inventory.s2s.javascript.interfaces.S2SBaseJSBridge;
import com.ixtenix.inventory.utils.PelneFenInfo;
import com.ixtenix.inventory.utils.O7AdInfo;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.utils.s2s.DeviceSizeProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.HtmlProcessor;

/**
 * Base javascript interface for s2s ad calls.
 */
public abstract class S2SBaseJSBridgeImpl implements S2SBaseJSBridge {

    /**
     * Tag passed to every log call in this class.
     */
    private static final String TAG = Logger.createTag(S2SBaseJSBridgeImpl.class);

    // Latest supported version
    private static final int S2S_VERSION = 103;

    // Collection of pinned JS interfaces.
    // This collection is only modified from tpool.
    private static Set<S2SBaseJSBridge> jsInterfaces = new HashSet<>();

    /**
     * A single thread is the only one that touches jsInterfaces, so the HashSet needs no lock. Pin
     * and unpin tasks run in the order they are submitted, so the pin made in the constructor
     * always runs before the unpin made later by destroy.
     */
    private static ExecutorService tpool = Executors.newFixedThreadPool(1); // sequential

    /**
     * Every WebView creation, script callback and destruction is posted through this handler, so
     * the view is only used from that handler's thread.
     */
    protected Handler uiHandler;

    /**
     * Bound to handlerThread's looper, so HTTP requests from post run one at a time, in arrival
     * order, away from the JavaScript and UI threads.
     */
    protected Handler workerHandler;
    protected S2SAdapterEventCallback adapterEventCallback;
    protected Context context;
    protected BaseConfig config;
    protected S2SBaseAdapterJSInfoProvider adapterInfoProvider;
    protected DeviceSizeProvider deviceSizeProvider;

    /**
     * Written by the worker thread in post and read by getResult on the JavaScript thread, so
     * every access synchronizes on the queue itself. Each finished request adds exactly three
     * entries: the status line, the headers and the body, or "O7ERROR" in place of any that are
     * missing.
     */
    protected Queue<String> results = new LinkedList<>();
    /**
     * Assigned on the UI thread when execJS's runnable runs; finish and post's callback both use
     * it afterwards.
     */
    protected WebView webView;

    // javascript values
    private String baseUrl;
    /**
     * Values below are set by the script through the annotated setters and read back by the
     * adapter through the non-annotated getters.
     */
    private String beacon;
    private String userAgent;
    private int width;
    private int height;
    private String[] impressionTrackers;
    private String[] clickTrackers;

    /**
     * Named after this instance's hashCode. Whether it is still alive is what finish checks before
     * tearing down.
     */
    protected HandlerThread handlerThread;

    public S2SBaseJSBridgeImpl(S2SBaseAdapterJSInfoProvider adapterInfoProvider,
                               S2SAdapterEventCallback adapterEventCallback,
                                    Handler uiHandler, BaseConfig config,
                                    Context context, DeviceSizeProvider deviceSizeProvider) {
        // The worker thread is started before workerHandler is built, because the handler needs
        // the thread's looper.
        handlerThread = new HandlerThread("s2sq-" + hashCode());
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        this.adapterInfoProvider = adapterInfoProvider;
        this.adapterEventCallback = adapterEventCallback;
        this.uiHandler = uiHandler;
        this.config = config;
        this.context = context;
        this.deviceSizeProvider = deviceSizeProvider;
        // Pinning is queued on the static executor, so the static set keeps a reference to this
        // bridge until destroy unpins it.
        pinJSInterface(this);
    }

    /**
     * Resolves the host on a separate thread and waits at most AD_REFRESH_TIMEOUT milliseconds. If
     * the wait ends without an address, an UnknownHostException is thrown; post's generic catch
     * turns it into a load failure with status OTHER.
     */
    private void checkHostName(URI uri) throws UnknownHostException {
        final String host = uri.getHost();
        class HostNameLookup extends Thread {
            InetAddress addr;

            @Override
            public void run() {
                try {
                    Logger.debug(TAG, "host = %s", host);
                    // Any lookup exception is swallowed, so a failed lookup leaves addr null, the
                    // same as a timeout.
                    addr = InetAddress.getByName(host);
                    Logger.debug(TAG, "addr = %s", addr);
                } catch (Exception e) {
                }
            }
        }
        HostNameLookup lookup = new HostNameLookup();
        lookup.start();
        try {
            // The join only bounds the wait. The lookup thread is not stopped, and a result that
            // arrives late is never read.
            lookup.join((int) BaseConfig.AD_REFRESH_TIMEOUT);
        } catch (InterruptedException e) {
            // Ignore
        }
        // addr is null after a timeout, an interrupt or a failed lookup, and all three are
        // reported as an unknown host.
        if (lookup.addr == null) {
            throw new UnknownHostException(host);
        }
    }

    /**
     * Reads the stream in 1024-byte chunks until read stops returning a positive count, then
     * decodes the collected bytes as UTF-8.
     */
    private String getStringFromInputStream(InputStream input) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            byte[] b = new byte[1024];
            int r;
            while ((r = input.read(b)) > 0) {
                o.write(b, 0, r);
            }
            return new String(o.toByteArray(), "UTF-8");
        } finally {
            // Only the in-memory buffer is closed here. The input stream belongs to the response
            // and is released by closeConnection in post.
            o.close();
        }
    }

    /**
     * Pin JS interface in pool, keeping a reference to it.
     */
    public static void pinJSInterface(final S2SBaseJSBridge jsInterface) {
        // The add runs later on tpool rather than in the caller, keeping all set access on the one
        // executor thread.
        tpool.execute(new Runnable() {
            @Override
            public void run() {
                jsInterfaces.add(jsInterface);
                Logger.debug(TAG, "pin jsInterface %s", jsInterface);
            }
        });
    }

    /**
     * Unpin JS interface from pool, releasing the reference to it.
     */
    public static void unpinJSInterface(final S2SBaseJSBridge jsInterface) {
        // Like pinning, this runs asynchronously on tpool, after every task queued before it.
        tpool.execute(new Runnable() {
            @Override
            public void run() {
                jsInterfaces.remove(jsInterface);
                Logger.debug(TAG, "unpin jsInterface %s", jsInterface);
            }
        });
    }

    @JavascriptInterface
    public int getVersion() {
        // Lets the script check which bridge version it is talking to.
        return S2S_VERSION;
    }

    @JavascriptInterface
    public String processHtml(String html) {
        return HtmlProcessor.processRawHtml(html);
    }

    @JavascriptInterface
    public String SHA1(String string) {
        return Util.SHA1(string);
    }

    /**
     * Execute JS with specified ad html.
     */
    @Override
    public void execJS(final Context ctx, final String ad) {
        // create WebView, load it and then query it for useragent
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each call creates a fresh WebView and replaces the one held in webView.
                WebView view = new WebView(ctx);
                view.getSettings().setJavaScriptEnabled(true);
                Logger.debug(TAG, "new webView = %s", view);
                // Specify WebViewClient so when clicking a link NO default browser is opened
                view.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Logger.debug(TAG, "shouldOverrideUrlLoading = %s", url);
                        // Returning true cancels every navigation the page attempts, so links in
                        // the ad template never leave this view or open a browser.
                        return true;
                    }
                });
                // Captures the default user agent before any content loads; the script may replace
                // it later through setUserAgent.
                userAgent = view.getSettings().getUserAgentString();
                webView = view;
                // The script reaches this bridge under the name "o7s2s" and can call only methods
                // marked @JavascriptInterface.
                view.addJavascriptInterface(S2SBaseJSBridgeImpl.this, "o7s2s");
                view.loadData("", "text/html", null);
                // The ad HTML is loaded with a null base URL. Its script then drives everything
                // else through the bridge.
                view.loadDataWithBaseURL(null, ad, "text/html", "utf-8", "");
            }
        });
    }

    /**
     * Called from finish only after the WebView is destroyed and the worker thread has quit, so
     * that unpinning comes last.
     */
    protected void destroy() {
        S2SBaseJSBridgeImpl.unpinJSInterface(this);
    }

    /**
     * Called by the script, and also by post's UI callback when calling back into the script
     * fails.
     */
    @JavascriptInterface
    public abstract void fail();

    @JavascriptInterface
    public abstract int adWidth();

    @JavascriptInterface
    public abstract int adHeight();

    @JavascriptInterface
    public void finish() {
        Logger.debug(TAG, "finish()");
        // Teardown runs 3000 ms later on the UI handler. The isAlive check means that once the
        // worker thread has ended, a later finish does nothing.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "Destroying template WebView");
                if (handlerThread.isAlive()) {
                    Logger.debug(TAG, "destroy = %s", webView);
                    webView.destroy();
                    // Quitting the looper stops the worker thread, so no further queued requests
                    // from post will run.
                    handlerThread.quit();
                    destroy();
                }
            }
        }, 3000L);
    }

    @JavascriptInterface
    public abstract int screenWidth();

    @JavascriptInterface
    public abstract int screenHeight();

    @JavascriptInterface
    public float dpi() {
        // Density comes from the injected DeviceSizeProvider.
        return deviceSizeProvider.getDPI();
    }

    @JavascriptInterface
    public String getLocale() {
        // Locale.toString gives forms such as "en_US".
        return Locale.getDefault().toString();
    }

    @JavascriptInterface
    public String getParams() {
        return adapterInfoProvider.getParams();
    }

    @JavascriptInterface
    public String getAppName() {
        // impl-specific
        return null;
    }

    @JavascriptInterface
    public String getPackageName() {
        String p = context.getPackageName();
        Logger.debug(TAG, "package = %s", p);
        return p;
    }

    @JavascriptInterface
    public String getAAID() {
        // When the ad info may not be used, the script receives an empty string rather than the
        // ID.
        String result = "";

        O7AdInfo o7AdInfo = adapterInfoProvider.getPelneFenInfo().getO7AdInfo();

        // The ID is passed on only when the ad info's canUse flag is set.
        if(o7AdInfo.canUse){
            result = o7AdInfo.ID;
        }

        Logger.debug(TAG, "getIDFA = %s", result);
        return result;
    }

    @JavascriptInterface
    public String getAndroidID() {
        // Always gives null.
        String result = null;
        Logger.debug("AndroidID not supported on S2S versions >= 103.");
        return result;
    }

    @JavascriptInterface
    public String getConnSubtypeName() {
        String subtypeName = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, this and getConnTypeName return null.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            subtypeName = ni.getSubtypeName();
        }
        Logger.debug(TAG, "getConnSubtypeName = %s", subtypeName);
        return subtypeName;
    }

    @JavascriptInterface
    public String getConnTypeName() {
        String typeName = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            typeName = ni.getTypeName();
        }
        Logger.debug(TAG, "getConnTypeName = %s", typeName);
        return typeName;
    }

    @JavascriptInterface
    public String getDeviceID() {
        // Falls back to the unique user ID only when getAAID returns null, which happens when
        // canUse is true but ID is null. When canUse is false, getAAID returns "" and that empty
        // string is passed on without falling back.
        String result = getAAID();
        if (result == null) {
            result = com.ixtenix.funnetworks.util.Util.getUniqueUserID(context);
        }
        Logger.debug(TAG, "getDeviceID = %s", result);
        return result;
    }

    @JavascriptInterface
    public String getLatestIP() {
        return config.ip;
    }

    /**
     * Function returns data stored for the given token.
     *
     * @param token
     *            Data identifier
     * @return Data or null
     */
    @JavascriptInterface
    public String getJSONData(String token) {
        String data;
        try {
            // Any exception during retrieval is reported to the script as null.
            data = Util.retrieveData(context, token);
        } catch (Exception ex) {
            data = null;
        }
        return data;
    }

    @JavascriptInterface
    public String getLocation() {
        // Uses the provider's current Activity; if there is none, no location is returned.
        Activity currentActivity = adapterInfoProvider.getWeakReferenceActivity();
        if (currentActivity == null) {
            return null;
        }
        LocationManager lm = (LocationManager)currentActivity.getSystemService(Context.LOCATION_SERVICE);
        Location gpsLocation = null;
        try {
            // Each provider is queried separately, so a missing permission or provider only loses
            // that one source.
            gpsLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            Logger.debug(TAG, "Failed to retrieve GPS location: access appears to be disabled");
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "Failed to retrieve GPS location: device has no GPS provider");
        }
        Location networkLocation = null;
        try {
            networkLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            Logger.debug(TAG, "Failed to retrieve network location: access appears to be disabled");
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "Failed to retrieve network location: device has no network provider");
        }
        Logger.debug(TAG, "gpsLocation = %s", gpsLocation);
        if (gpsLocation == null && networkLocation == null) {
            return null;
        }
        Location loc = null;
        // When both fixes exist, the newer one wins; if their times are equal, the network fix is
        // used.
        if (gpsLocation != null && networkLocation != null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "networkLocation = %s, tm = %s", networkLocation,
                        new Date(networkLocation.getTime()));
            }
            if (gpsLocation.getTime() > networkLocation.getTime()) {
                loc = gpsLocation;
            } else {
                loc = networkLocation;
            }
        } else if (gpsLocation == null) {
            loc = networkLocation;
        } else {
            loc = gpsLocation;
        }
        Logger.debug(TAG, "location = %s", loc);
        try {
            // Latitude and longitude are narrowed from double to float before this holder is
            // passed to ObjToJSONString.
            class LocationInfo {
                public float lat;
                public float lon;
                public float acc;

                public LocationInfo(Location loc) {
                    lat = (float)loc.getLatitude();
                    lon = (float)loc.getLongitude();
                    acc = loc.getAccuracy();
                }
            }
            LocationInfo lInfo = new LocationInfo(loc);
            return com.ixtenix.funnetworks.util.Util.ObjToJSONString(lInfo);
        } catch (Throwable ex) {
            // Any failure while building or serializing the holder gives null.
            return null;
        }
    }

    @JavascriptInterface
    public String getNetworkOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager returns the operator as its MCC and MNC digits, or an empty string when
        // it is unknown.
        String result = tm.getNetworkOperator();
        Logger.debug(TAG, "Net operator = %s", result);
        return result;
    }

    /**
     * An IAB consent value (IABTCF_..., IABUSPrivacy_String) of the app's default preferences,
     * where the app keeps them for ad SDKs; null for any other preference.
     */
    @JavascriptInterface
    public String getPref(String key, String prefName) {
        // Only the app's default preferences file, named with the package plus "_preferences", is
        // read, and only keys starting with "IAB". For example, a key "IABTCF_gdprApplies" in that
        // file returns its stored value; any other file or key returns null.
        if (!(context.getPackageName() + "_preferences").equals(key) || prefName == null || !prefName.startsWith("IAB")) {
            return null;
        }
        Object result = context.getSharedPreferences(key, Context.MODE_PRIVATE).getAll().get(prefName);
        if (result != null) {
            // Stored values of any type come back as text; for example, an Integer 1 becomes "1".
            result = result.toString();
        }
        return (String) result;
    }

    @JavascriptInterface
    public String getIPAddress() {
        String result = null;
        try {
            // Walks every address on every interface and keeps the last non-loopback IPv4 address
            // found. With several interfaces, the one enumerated last wins. The result is null if
            // none is found or if listing fails.
            Enumeration<NetworkInterface> ni = NetworkInterface.getNetworkInterfaces();
            while (ni.hasMoreElements()) {
                NetworkInterface ne = ni.nextElement();
                Enumeration<InetAddress> ie = ne.getInetAddresses();
                while (ie.hasMoreElements()) {
                    InetAddress ip = ie.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        result = ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // Ignore
        }
        Logger.debug(TAG, "ip = %s", result);
        return result;
    }

    @JavascriptInterface
    public boolean canTrackUser() {
        // Reports the provider's ad-tracking status as is.
        boolean canTrack = adapterInfoProvider.getPelneFenInfo().getAdTrackingEnabledStatus();
        Logger.debug(TAG, "canTrackUser = %s", canTrack);
        return canTrack;
    }

    @JavascriptInterface
    public boolean canTrackUserWithAdNetwork(String adNetwork) {
        // Only the exact state "passed" counts as true; any other state is false.
        return PelneFenInfo.getRegulationState(adNetwork, context)
                .equals("passed");
    }

    @JavascriptInterface
    public int getUserAge() {
        // Age is given only when the provider allows it and the year of birth is positive. It is
        // the current calendar year minus the year of birth, ignoring month and day. Otherwise the
        // result is -1.
        boolean canPassAge = adapterInfoProvider.getPelneFenInfo().canPassAge();
        int yob = -1;
        if (canPassAge) {
            yob = adapterInfoProvider.getPelneFenInfo().getPelneFenYearOfBirth();
            if (yob > 0) {
                // "age" - the age of the user, given as an integer
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int age = year - yob;
                Logger.debug(TAG, "getUserAge() = %s", age);
                return age;
            }
            Logger.debug(TAG, "getUserAge() = yearOfBirth <= 0");
            return -1;
        }
        Logger.debug(TAG, "getUserGender() = -1  canPassAge = %s", canPassAge);
        return yob;
    }

    @JavascriptInterface
    public boolean hasUserPassedProviderAgeLimit(String age) {
        // Text that is not a whole number makes parseInt throw NumberFormatException back into the
        // JavaScript call.
        int ageInt = Integer.parseInt(age);
        return adapterInfoProvider.getPelneFenInfo().isProviderPelneFenPassed(ageInt);
    }

    @JavascriptInterface
    public int getUserGender() {
        boolean canPassGender = adapterInfoProvider.getPelneFenInfo().canPassGender();
        int gender = -1;
        // -1 means the gender may not be passed; otherwise the value comes from the provider's
        // gender value.
        if (canPassGender) {
            gender = adapterInfoProvider.getPelneFenInfo().getPelneFenUserGender().getValue();
            Logger.debug(TAG, "getUserGender() = %s", gender);
            return gender;
        }
        Logger.debug(TAG, "getUserGender() = -1  canPassGender = %s", canPassGender);
        return gender;
    }

    @JavascriptInterface
    public String getSIMOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Same as getNetworkOperator but for the SIM's issuer.
        String result = tm.getSimOperator();
        Logger.debug(TAG, "SIM operator = %s", result);
        return result;
    }

    @JavascriptInterface
    public String getBuildInfo(String clazz, String fieldName) {
        try {
            // The class name is "android.os.Build" followed by clazz. An empty clazz reads
            // android.os.Build itself, and "$VERSION" reads the nested android.os.Build$VERSION.
            // The field is read as static through get(null).
            Class<?> subClazz = Class.forName("android.os.Build" + clazz);
            Field field = subClazz.getDeclaredField(fieldName);
            // A missing class or field, or a null field value, ends in the catch and gives null.
            return field.get(null).toString();
        } catch (Throwable e) {
            Logger.debug(TAG, "", e);
        }
        return null;
    }

    @JavascriptInterface
    public String getTelephonyInfo(String method) {
        try {
            TelephonyManager tmSvc = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getDeclaredMethod only finds a no-argument method declared on the runtime class
            // itself, not inherited ones. Any lookup, access or invocation failure, or a null
            // return value, ends in null.
            Method m = tmSvc.getClass().getDeclaredMethod(method);
            return m.invoke(tmSvc).toString();
        } catch (Throwable e) {
            Logger.debug(TAG, "", e);
        }
        return null;
    }

    @JavascriptInterface
    public String getTimestampAndPayload() {
        String timeStampAndPayload = null;
        FingerprintPayload fpPayload = adapterInfoProvider.getFingerprintPayload();
        if (fpPayload != null) {
            Logger.debug(TAG, "getPayload = %s_%s", fpPayload.timestamp, fpPayload.payload);
            // Joins timestamp and payload with an underscore; the result is null when the provider
            // has no payload.
            timeStampAndPayload = fpPayload.timestamp + "_" + fpPayload.payload;
        }
        return timeStampAndPayload;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @JavascriptInterface
    public void setBaseUrl(String newBaseUrl) {
        this.baseUrl = newBaseUrl;
    }

    @Override
    public String getBeacon() {
        return beacon;
    }

    @JavascriptInterface
    public void setBeacon(String beacon) {
        this.beacon = beacon;
    }

    @Override
    @JavascriptInterface
    public String getUserAgent() {
        Logger.debug(TAG, "userAgent = %s", userAgent);
        // Returns the URL-encoded form; getUserAgentUnencoded gives the raw string.
        return urlEncode(userAgent);
    }

    @JavascriptInterface
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @JavascriptInterface
    public String getUserAgentUnencoded() {
        Logger.debug(TAG, "userAgent = %s", userAgent);
        return userAgent;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    @JavascriptInterface
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    @JavascriptInterface
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String[] getImpressionTrackers() {
        return impressionTrackers;
    }

    @JavascriptInterface
    public void setImpressionTrackers(String[] arg) {
        // The list view for logging is only built when debug logging is on.
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "setImpressionTrackers = %s",
                    arg == null ? "null" : Arrays.asList(arg));
        }
        impressionTrackers = arg;
    }

    @Override
    public String[] getClickTrackers() {
        return clickTrackers;
    }

    @JavascriptInterface
    public void setClickTrackers(String[] arg) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "setClickTrackers = %s", arg == null ? "null" : Arrays.asList(arg));
        }
        clickTrackers = arg;
    }

    @JavascriptInterface
    public void storeAd(String type, String adResponse) {
        Logger.debug(TAG, "storeAd()");

        S2SResponseType responseType = null;

        // Matching is case-sensitive. Any string other than the three shown leaves responseType
        // null, and that is reported as a load failure with status OTHER.
        switch (type) {
            case "MRAID":
                responseType = S2SResponseType.MRAID;
                break;

            case "VPAID":
                responseType = S2SResponseType.VPAID;
                break;

            case "VAST":
                responseType = S2SResponseType.VAST;
                break;
        }

        if (responseType == null) {
            adapterEventCallback.adLoadFailed("storeAd responseType null", O7LoadStatus.OTHER);

        } else {
            // A recognised type hands the raw response and its type to the provider.
            adapterInfoProvider.setAdResponseAndType(responseType, adResponse);
        }
    }

    @JavascriptInterface
    public void get(String url, String nextFunction) {
        // With no headers and no body, post chooses GET for this request.
        post(url, null, null, nextFunction);
    }

    @JavascriptInterface
    public String urlEncode(String string) {
        // Uses the one-argument URLEncoder.encode, which relies on the platform default charset;
        // spaces become "+".
        return string == null ? null: URLEncoder.encode(string);
    }

    /**
     * Does nothing in this class, and neither does logEventData.
     */
    @JavascriptInterface
    public void logEvent(String event) {

    }

    @JavascriptInterface
    public void logEventData(String event, String eventData) {

    }

    @JavascriptInterface
    public void jsLog(String s) {
        if (com.ixtenix.funnetworks.util.Logger.isDebugEnabled()) {
            // Log in chunks of 100 characters
            for (int i = 0; i < s.length(); i = i + 100) {
                Logger.debug(TAG, s.substring(i, i + 100 >= s.length() ? s.length() : i + 100));
            }
        }
    }

    @JavascriptInterface
    public boolean isCoppaCompliant() {
        // Gives false when there is no config; otherwise gives the config's cmads flag.
        return config == null ? false: config.cmads;
    }

    @JavascriptInterface
    public boolean isTestMode() {
        boolean testMode = adapterInfoProvider.isTestMode();
        Logger.debug(TAG, "isTestMode = %s", testMode);

        return testMode;
    }

    @JavascriptInterface
    public boolean isUserSubjectToGdpr() {
        return adapterInfoProvider.getPelneFenInfo().isGdprCountry();
    }

    @JavascriptInterface
    public String getCountryCode() {
        String cc = config.clientCountryCode;

        Logger.debug(TAG, "cc = %s", cc);

        return cc;
    }

    @JavascriptInterface
    public void setFingerPrint(int vignetteID) {
        Logger.debug(TAG, "setFingerPrint = %s", vignetteID);
        adapterInfoProvider.setJSFingerPrint(vignetteID);
    }

    @JavascriptInterface
    public String getResult() {
        // Returns the oldest entry, or null when the queue is empty. The worker handles one
        // request at a time and queues all three entries before the next request starts, so three
        // calls after each callback give that request's status line, headers and body in order.
        synchronized (results) {
            Logger.debug(TAG, "getResult, results = %s", results);
            if (results.isEmpty()) {
                return null;
            }
            return results.poll();
        }
    }

    @JavascriptInterface
    public void post(final String url, final String[] headerValuePairs, final String body, final String nextFunction) {
        String type;
        final boolean postRequest;
        // GET only when both headers and body are null; a header array with a null body is still
        // sent as a POST.
        if (headerValuePairs == null && body == null) {
            type = "get";
            postRequest = false;

        } else {
            type = "post";
            postRequest = true;
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "%s, headers = %s", type,
                        headerValuePairs == null ? "null" : Arrays.asList(headerValuePairs));
                Logger.debug(TAG, "%s, body = %s", type, body);
            }
        }

        Logger.debug(TAG, "%s, nextFunction = %s", type, nextFunction);
        Logger.debug(TAG, "%s, url = %s", type, url);

        // A local holder is needed because the Runnable can only capture final locals. It counts
        // the entries offered so that finally can fill the rest up to three.
        final class ResultCounter {
            int expectedResults = 3; // status line, headers, content
            int nResults = 0;
            String adResponseWithoutHeaders = null;
        }

        final ResultCounter rc = new ResultCounter();

        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                MyHttpResponse mhr = null;
                try {
                    Map<String, String> headerMap = new TreeMap<String, String>();
                    // Headers are used only for a POST with a non-empty, even-length array. For
                    // example, ["A","1","B"] has odd length, so no headers are sent. A repeated
                    // key keeps its last value.
                    if (postRequest && headerValuePairs != null && headerValuePairs.length > 0
                            && headerValuePairs.length % 2 == 0) {
                        // pass headers from params
                        for (int i = 0; i < headerValuePairs.length; i = i + 2) {
                            headerMap.put(headerValuePairs[i], headerValuePairs[i + 1]);
                        }
                    }

                    // Pre-check url host lookup
                    checkHostName(URI.create(url.toString()));

                    // Perform rest call
                    int reqTimeout = (int) config.ad.connectionEstablishedTimeoutMilliseconds;
                    mhr = RESTClient.getResponse(url.toString(), body,
                            postRequest ? RESTClient.RequestType.POST : RESTClient.RequestType.GET,
                            FelisCore.appDeviceContext.getUserAgentName(), new StringBuilder(),
                            reqTimeout, headerMap);

                    // Offer the status line of the response
                    String statusLine = mhr.getStatusLine();
                    Logger.debug(TAG, "statusLine = %s", statusLine);
                    synchronized (results) {
                        // The status line is queued for every response, including ones that are
                        // not 200.
                        results.offer(statusLine);
                        rc.nResults++;
                    }

                    // Get status code
                    final int statusCode = mhr.getResponseCode();
                    Logger.debug(TAG, "statusCode = %s", statusCode);
                    // Only status 200 goes on to headers and body. Any other code reports OTHER,
                    // and the two missing entries are later filled with "O7ERROR".
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        if (mhr.getResponse() == null) {
                            // A missing body is reported as NO_FILL. The return still passes
                            // through finally, which fills the queue and schedules the callback.
                            adapterEventCallback.adLoadFailed("response.entity null", O7LoadStatus.NO_FILL);
                            return;
                        }

                        // List headers
                        List<String> headers = new ArrayList<String>();
                        for (Map.Entry<String, List<String>> header: mhr.getHeaderFieldList().entrySet()) {
                            // A header with one value becomes "Key: v"; a header with several
                            // values becomes "Key: [a, b]". An entry with a null key is added as
                            // its value only.
                            String headerValues = header.getValue().size() > 1 ? "[": "";
                            for (int i = 0; i < header.getValue().size(); i++) {
                                headerValues += header.getValue().get(i);
                                if (i < header.getValue().size() - 1) headerValues += ", ";
                            }
                            if (header.getValue().size() > 1) headerValues += "]";
                            headers.add((header.getKey() != null ? header.getKey() + ": " : "") + headerValues);
                        }
                        Logger.debug(TAG, "headers = %s", headers);
                        synchronized (results) {
                            // The whole list is queued as one string, such as "[Key: v, Other: [a,
                            // b]]".
                            results.offer(headers.toString());
                            rc.nResults++;
                        }

                        // Offer the response
                        String response = getStringFromInputStream(mhr.getResponse());
                        Logger.debug(TAG, "content = %s", response);
                        synchronized (results) {
                            results.offer(response);
                            rc.nResults++;

                            // Keep the response body
                            rc.adResponseWithoutHeaders = response;
                        }

                    } else {
                        adapterEventCallback.adLoadFailed("status entity null",
                                                          O7LoadStatus.OTHER);
                    }
                } catch (java.net.SocketException | InterruptedIOException e) {
                    Logger.warning(TAG, "", e);
                    adapterEventCallback.adLoadFailed("socket/interrupted exception",
                                                      O7LoadStatus.TIMEOUT);
                } catch (Exception e) {
                    Logger.warning(TAG, "", e);
                    adapterEventCallback.adLoadFailed("http exception",
                                                      O7LoadStatus.OTHER);
                } finally {
                    if (mhr != null) {
                        mhr.closeConnection();
                    }
                    synchronized (results) {
                        // Set O7ERROR for not yet provided results
                        for (int i = rc.nResults; i < rc.expectedResults; i++) {
                            results.offer("O7ERROR");
                        }
                    }
                    // The callback is scheduled on every path, failures included, so the script
                    // always gets to read the three entries.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If the adapter has already reported a timeout, the thrown Error
                                // skips the script call and goes straight to fail and finish.
                                if (adapterEventCallback.isTimeoutCalled()) {
                                    throw new Error("timeout called");
                                }
                                Logger.debug(TAG, "+ loadUrl = %s", webView);
                                // Calls the script's global function with no arguments; that
                                // function then reads the entries through getResult.
                                webView.loadUrl("javascript:" + nextFunction + "();");
                                Logger.debug(TAG, "- loadUrl");
                            } catch (Throwable t) {
                                // Any throwable from the callback, including the timeout Error,
                                // ends the ad with fail followed by delayed teardown.
                                fail();
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The response types storeAd accepts, matched by their exact names.
     */
    public enum S2SResponseType {
        MRAID,
        VPAID,
        VAST
    }
}
