/*
 * Holds every value for one header-bidding ad request and turns it into an OpenRTB JSON bid
 * request body. The constructor only stores its arguments. getRequestBody then takes the shared
 * ObjectMapper and calls one private builder per top-level section (app, device, ext, imp, regs,
 * user), passing stored fields as arguments. Three inputs arrive as raw JSON text from the
 * provider payload (request ext, impression ext, regulations); they are parsed and then extended
 * rather than replaced. The endpoint comes from the same payload and is exposed separately through
 * getUrl.
 */
package com.ixtenix.inventory.adapters;

import com.google.android.gms.ads.AdSize;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.models.AdProviderGridPayload;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No method reassigns a field after the constructor, so each call to getRequestBody rebuilds the
 * whole tree from the values stored at construction.
 */
public class RTBConfig {

    private static final String TAG = Logger.createTag(RTBConfig.class);

    // prebid_sdk_targeting_params_data
    public static final String TARGETING_PARAMS_CACHE_ID = "hb_cache_id";
    /**
     * The fetcher accepts a bid only if its targeting params contain this key and the cache id
     * key; the size key is not checked there.
     */
    public static final String TARGETING_PARAMS_PB = "hb_pb";
    public static final String TARGETING_PARAMS_SIZE = "hb_size";

    private static final String ANDROID_PLATFORM = "Android";

    /**
     * Only these two strings are matched by getConnectionTypeFromString; any other value maps to
     * connection code 0.
     */
    private static final String CONNECTION_TYPE_MOBILE = "MOBILE";
    private static final String CONNECTION_TYPE_WIFI = "WIFI";

    // OpenRTB dev. manual parameters: BEGIN

    private static final String PROPERTY_ID = "id";
    private static final String PROPERTY_IMP = "imp";
    private static final String PROPERTY_APP = "app";
    private static final String PROPERTY_DEVICE = "device";
    private static final String PROPERTY_USER = "user";
    private static final String PROPERTY_EXT = "ext";
    private static final String PROPERTY_TEST = "test";
    private static final String PROPERTY_TMAX = "tmax";
    private static final String PROPERTY_REGS = "regs";

    private static final String PROPERTY_TAG_ID = "tagid";
    private static final String PROPERTY_BIDFLOOR = "bidfloor";
    private static final String PROPERTY_BANNER = "banner";
    private static final String PROPERTY_PUBLISHER = "publisher";
    private static final String PROPERTY_FORMAT = "format";
    private static final String PROPERTY_MIMES = "mimes";
    private static final String PROPERTY_INSTL = "instl";
    private static final String PROPERTY_COPPA = "coppa";

    // OpenRTB dev. manual parameters: END

    private static final String PROPERTY_BANNER_W_DIP = "w";
    private static final String PROPERTY_BANNER_H_DIP = "h";

    private static final String PROPERTY_W = "w";
    private static final String PROPERTY_H = "h";

    private static final String PROPERTY_BANNER_API = "api";
    private static final String PROPERTY_BANNER_POS = "pos";

    private static final String PROPERTY_DEVICE_TYPE = "devicetype";
    private static final String PROPERTY_LANGUAGE = "language";
    private static final String PROPERTY_IFA = "ifa";
    private static final String PROPERTY_DO_NOT_TRACK = "dnt";
    private static final String PROPERTY_DEVICE_USER_AGENT = "ua";
    /**
     * Device h and w reuse the same JSON names as the banner size keys; they do not clash because
     * they are written into the device object, not the banner.
     */
    private static final String PROPERTY_DEVICE_HEIGHT = "h";
    private static final String PROPERTY_DEVICE_WIDTH = "w";
    private static final String PROPERTY_DEVICE_PPI = "ppi";
    private static final String PROPERTY_DEVICE_HW = "hwv";
    private static final String PROPERTY_DEVICE_MAKE = "make";
    private static final String PROPERTY_DEVICE_MODEL = "model";
    private static final String PROPERTY_DEVICE_OS = "os";
    private static final String PROPERTY_DEVICE_OSV = "osv";
    private static final String PROPERTY_IP = "ip";
    private static final String PROPERTY_IPV6 = "ipv6";
    private static final String PROPERTY_DEVICE_CONNECTION_TYPE = "connectiontype";
    private static final String PROPERTY_JS = "js";
    private static final String PROPERTY_DEVICE_GEO = "geo";

    private static final String PROPERTY_USER_YOB = "yob";
    private static final String PROPERTY_USER_GENDER = "gender";

    private static final String PROPERTY_DOMAIN = "domain";
    private static final String PROPERTY_NAME = "name";
    private static final String PROPERTY_BUNDLE = "bundle";

    private static final String PROPERTY_INSTALLED_APPS = "installedApps";
    private static final String PROPERTY_UID = "uid";
    private static final String PROPERTY_O7_APP_ID = "o7AppId";
    private static final String PROPERTY_LIBRARY_VERSION = "lv";
    private static final String PROPERTY_INCLUDE_WINNERS = "includewinners";
    private static final String PROPERTY_STOREDREQUEST = "storedrequest";
    private static final String PROPERTY_PREBID = "prebid";
    private static final String PROPERTY_TARGETING = "targeting";
    private static final String PROPERTY_O7HB = "o7hb";
    private static final String PROPERTY_PLATFORM = "platform";
    private static final String PROPERTY_CONSENT = "consent";

    private static final String PROPERTY_GDPR = "gdpr";
    private static final String PROPERTY_GDPR_CONSENS = "gdprConsents";

    private static final String PROPERTY_GEO_COUNTRY = "country";

    private static final int API_MRAID1 = 3;
    private static final int API_MRAID2 = 5;

    private static final String PROPERTY_LIMIT_AD_TRACKING = "lmt";

    /**
     * Sent as the top-level tmax, which OpenRTB defines as the maximum time in milliseconds the
     * exchange may take to respond; no method changes it.
     */
    private int tMax = 1500;
    /**
     * Every request carries exactly one imp, and it always has this id.
     */
    private String impId = "1";

    /**
     * Banner position code sent as banner.pos in every request.
     */
    private final int pos = 1;
    /**
     * Both codes are written into every banner in this order, giving "api":[3,5].
     */
    private final int[] api = new int[] {API_MRAID1, API_MRAID2};

    /**
     * Fixed publisher values placed in app.publisher; they are never reassigned, so every request
     * carries them.
     */
    private String publisherName = "Example Publisher";
    private String publisherDomain = "publisher.example";
    /**
     * Always written as device.js with the value 1.
     */
    private int js = 1;

    private String requestId;
    private O7AdType adUnitType;
    private AdSize adSize;

    private String url;
    private String iExt;
    private String rExt;

    private String appName;
    private String appBundle;
    private String ua;
    private int dnt;
    private int lmt;
    private String ip;
    private int deviceType;
    private String make;
    private String model;
    private String os;
    private String osv;
    private String hwv;
    private String connectionType;
    private int h;
    private int w;
    private int ppi;
    private String language;
    private String ifa;
    private String gender;
    private int yob;
    private String userCountry;
    private String tagId;

    private JSONArray installedApps;
    private String uid;

    // GDPR | Regulations
    private String regulations;

    // COPPA
    private boolean coppa;

    // Chartboost
    private boolean hasConsentForChartboost;

    // Age gate
    private boolean passedPelneFen;

    // Test mode
    private int testMode;

    /**
     * Written as imp.bidfloor only when it is strictly positive; zero or a negative value omits
     * the floor.
     */
    private float hBFloorPrice;

    private String libraryVersion;

    /**
     * Becomes ext.prebid.targeting.includewinners; the fetcher always passes true.
     */
    private boolean includewinners;

    /**
     * Stores the arguments without validation. providerExt must be non-null because its server
     * URL, impression ext, request ext and regulations are read here. Parsing happens later in
     * getRequestBody, so malformed JSON in providerExt only fails there, as an IOException.
     */
    public RTBConfig(String requestId,
                     AdProviderGridPayload.Ext providerExt,
                     O7AdType adUnitType,
                     AdSize adSize,
                     boolean coppa,
                     int testMode,
                     String appName,
                     String appBundle,
                     String ua,
                     int dnt,
                     int lmt,
                     String ip,
                     int deviceType,
                     String make,
                     String model,
                     String os,
                     String osv,
                     String hwv,
                     String tagId,
                     String connectionType,
                     int h,
                     int w,
                     int ppi,
                     String language,
                     String ifa,
                     int yob,
                     String gender,
                     String userCountry,
                     JSONArray installedApps,
                     String uid,
                     float hBFloorPrice,
                     String libraryVersion,
                     boolean hasConsentForChartboost,
                     boolean passedPelneFen,
                     boolean includewinners) {
        this.requestId = requestId;
        this.adUnitType = adUnitType;
        this.adSize = adSize;
        this.url = providerExt.serverUrl;
        this.iExt = providerExt.impressionExt;
        this.rExt = providerExt.requestExt;
        this.regulations = providerExt.regulations;
        this.coppa = coppa;
        this.hasConsentForChartboost = hasConsentForChartboost;
        this.passedPelneFen = passedPelneFen;
        this.testMode = testMode;
        this.hBFloorPrice = hBFloorPrice;
        this.appName = appName;
        this.appBundle = appBundle;
        this.ua = ua;
        this.dnt = dnt;
        this.lmt = lmt;
        this.ip = ip;
        this.deviceType = deviceType;
        this.make = make;
        this.model = model;
        this.os = os;
        this.osv = osv;
        this.hwv = hwv;
        this.h = h;
        this.w = w;
        this.ppi = ppi;
        this.language = language;
        this.ifa = ifa;
        this.yob = yob;
        this.gender = gender;
        this.userCountry = userCountry;
        this.installedApps = installedApps;
        this.uid = uid;
        this.tagId = tagId;
        this.libraryVersion = libraryVersion;
        this.connectionType = connectionType;
        this.includewinners = includewinners;
    }

    /**
     * Maps the connection string to an OpenRTB connectiontype code: "WIFI" gives 2, "MOBILE" gives
     * 3, and "ETHERNET" or "" gives 0. A switch on a String throws NullPointerException when ct is
     * null, so callers must pass a non-null value.
     */
    private int getConnectionTypeFromString(String ct) {
        // 0 Unknown * 1 Ethernet (DEPRECATED) * 2 WIFI * 3 Cellular Network - Unknown Generation *
        // 4 Cellular Network - 2G * 5 Cellular Network - 3G * 6 Cellular Network - 4G
        int result;
        switch (ct) {
            case CONNECTION_TYPE_WIFI:
                result = 2;
                break;
            case CONNECTION_TYPE_MOBILE:
                result = 3;
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }

    /**
     * The app domain is the first three dot-separated bundle parts in reverse order. Both
     * "com.example.game" and "com.example.game.lite" give "game.example.com", because parts after
     * the third are dropped. A bundle with fewer than three parts throws
     * ArrayIndexOutOfBoundsException, and getRequestBody does not catch it.
     */
    private JsonNode getJsonNodeApp(ObjectMapper mapper, String appBundle, String appName, String publisherName, String publisherDomain) {
        // The dot is escaped because split takes a regular expression; an unescaped dot would
        // match every character.
        String[] chunks = appBundle.split("\\.");
        String domain = chunks[2] + "." + chunks[1] + "." + chunks[0];
        ObjectNode publisherNode = mapper.createObjectNode();
        publisherNode.put(PROPERTY_DOMAIN, publisherDomain);
        publisherNode.put(PROPERTY_NAME, publisherName);
        ObjectNode node = mapper.createObjectNode();
        node.put(PROPERTY_BUNDLE, appBundle);
        node.put(PROPERTY_DOMAIN, domain);
        node.put(PROPERTY_NAME, appName);
        node.put(PROPERTY_PUBLISHER, publisherNode);
        return node;
    }

    /**
     * The banner size comes from the AdSize passed in by getJsonNodeImp, not from the device
     * screen size; api entries are copied in array order.
     */
    private JsonNode getJsonNodeBanner(ObjectMapper mapper, int w, int h, int[] api, int pos) {
        ObjectNode node = mapper.createObjectNode();
        node.put(PROPERTY_BANNER_W_DIP, w);
        node.put(PROPERTY_BANNER_H_DIP, h);
        ArrayNode apiNode = mapper.createArrayNode();
        for (int i = 0; i < api.length; i++) {
            apiNode.add(api[i]);
        }
        node.put(PROPERTY_BANNER_API, apiNode);
        node.put(PROPERTY_BANNER_POS, pos);
        return node;
    }

    /**
     * Writes the collected values as they are. geo and connectiontype are derived through helper
     * methods, and the address lands in exactly one of ip or ipv6.
     */
    private JsonNode getJsonNodeDevice(ObjectMapper mapper, int deviceType, int dnt, int lmt, int h,
                                       int w, int ppi, String hwv, String ifa, String ip, int js,
                                       String language, String make, String model, String os,
                                       String osv, String ua, String geoCountry, String connectionType) {
        ObjectNode node = mapper.createObjectNode();
        node.put(PROPERTY_DEVICE_TYPE, deviceType);
        node.put(PROPERTY_DO_NOT_TRACK, dnt);
        node.put(PROPERTY_LIMIT_AD_TRACKING, lmt);
        node.put(PROPERTY_DEVICE_HEIGHT, h);
        node.put(PROPERTY_DEVICE_WIDTH, w);
        node.put(PROPERTY_DEVICE_PPI, ppi);
        node.put(PROPERTY_DEVICE_HW, hwv);
        node.put(PROPERTY_DEVICE_MAKE, make);
        node.put(PROPERTY_DEVICE_MODEL, model);
        node.put(PROPERTY_IFA, ifa);
        if (isIpv6Format(ip)) {
            node.put(PROPERTY_IPV6, ip);
        } else {
            node.put(PROPERTY_IP, ip);
        }
        node.put(PROPERTY_JS, js);
        node.put(PROPERTY_LANGUAGE, language);
        node.put(PROPERTY_DEVICE_OS, os);
        node.put(PROPERTY_DEVICE_OSV, osv);
        node.put(PROPERTY_DEVICE_USER_AGENT, ua);
        // geo carries only the country value.
        node.put(PROPERTY_DEVICE_GEO, getJsonNodeGeo(mapper, geoCountry));
        node.put(PROPERTY_DEVICE_CONNECTION_TYPE, getConnectionTypeFromString(connectionType));
        return node;
    }

    /**
     * Starts from the provider's request ext JSON, or from an empty object, then adds prebid
     * targeting and an o7hb block. installedApps must be non-null: entries without an id are
     * skipped, and a non-object entry makes getJSONObject throw JSONException. The parsed request
     * ext must be a JSON object because it is cast to ObjectNode.
     */
    private JsonNode getJsonNodeExt(ObjectMapper mapper, JSONArray installedApps, String rExt,
                                    String uid, String appBundle, String libraryVersion, boolean coppa,
                                    boolean hasConsentForChartboost, boolean includewinners) throws IOException, JSONException {
        ArrayNode appsArray = mapper.createArrayNode();
        for (int i = 0; i < installedApps.length(); i++) {
            JSONObject jsonObject = installedApps.getJSONObject(i);
            if (jsonObject.has(PROPERTY_ID)) {
                appsArray.add(jsonObject.getString(PROPERTY_ID));
            }
        }

        JsonNode extNode = mapper.createObjectNode();
        // When the request ext is null, the build starts from an empty object. Otherwise the
        // provider's keys are kept, and the keys below are added or overwritten.
        if (rExt != null) {
            extNode = mapper.readTree(rExt);
        }

        ObjectNode targetingNode = mapper.createObjectNode();
        targetingNode.put(PROPERTY_INCLUDE_WINNERS, includewinners);
        // An existing prebid object keeps its other keys, but its targeting is replaced. Without
        // one, a new prebid holding only targeting is added, for example
        // {"prebid":{"targeting":{"includewinners":true}}}.
        if (extNode.has(PROPERTY_PREBID)) {
            ((ObjectNode) extNode.get(PROPERTY_PREBID)).put(PROPERTY_TARGETING, targetingNode);
        } else{
            ObjectNode prebidNode = mapper.createObjectNode();
            prebidNode.put(PROPERTY_TARGETING, targetingNode);
            ((ObjectNode) extNode).put(PROPERTY_PREBID, prebidNode);
        }

        // o7hb always carries installedApps, uid, o7AppId (the bundle id), platform "Android" and
        // lv; any o7hb sent in the provider ext is replaced.
        ObjectNode o7hbNode = mapper.createObjectNode();
        o7hbNode.put(PROPERTY_INSTALLED_APPS, appsArray);
        o7hbNode.put(PROPERTY_UID, uid);
        o7hbNode.put(PROPERTY_O7_APP_ID, appBundle);
        o7hbNode.put(PROPERTY_PLATFORM, ANDROID_PLATFORM);
        o7hbNode.put(PROPERTY_LIBRARY_VERSION, libraryVersion);

        // Per-network GDPR consents, only outside of COPPA
        if(!coppa) {
            // Holds one network entry valued 1 or 0 from the consent flag; under COPPA the whole
            // gdprConsents object is left out.
            ObjectNode gdprConsentObjectNode = mapper.createObjectNode();
            gdprConsentObjectNode.put(AdNetworkName.CHARTBOOST.toString(), (hasConsentForChartboost ? 1 : 0));
            o7hbNode.put(PROPERTY_GDPR_CONSENS, gdprConsentObjectNode);
        }

        ((ObjectNode)extNode).put(PROPERTY_O7HB, o7hbNode);
        return extNode;
    }

    private JsonNode getJsonNodeGeo(ObjectMapper mapper, String userCountry) {
        ObjectNode node = mapper.createObjectNode();
        node.put(PROPERTY_GEO_COUNTRY, userCountry);
        return node;
    }

    /**
     * Returns an array holding one imp with an id, a banner sized from adSize, ext parsed from the
     * impression ext, an optional bidfloor and a tagid. adSize must be non-null. instl is 0 for
     * BANNER, 1 for INTERSTITIAL, and absent for any other ad type.
     */
    private JsonNode getJsonNodeImp(ObjectMapper mapper, String impId, float hBFloorPrice,
                                    String impExt, AdSize adSize, O7AdType adUnitType, String tagId) throws IOException {
        // Single imp only
        ArrayNode node = mapper.createArrayNode();
        ObjectNode impNode = mapper.createObjectNode();
        impNode.put(PROPERTY_ID, impId);
        impNode.put(PROPERTY_BANNER, getJsonNodeBanner(mapper, adSize.getWidth(), adSize.getHeight(), api, pos));
        impNode.put(PROPERTY_EXT, mapper.readTree(impExt));
        // A floor of 0.0 leaves bidfloor out, while 0.25 writes bidfloor 0.25.
        if (hBFloorPrice > 0) {
            impNode.put(PROPERTY_BIDFLOOR, hBFloorPrice);
        }
        impNode.put(PROPERTY_TAG_ID, tagId);

        switch (adUnitType) {
            case BANNER:
                impNode.put(PROPERTY_INSTL, 0);
                break;
            case INTERSTITIAL:
                impNode.put(PROPERTY_INSTL, 1);
                break;
        }

        node.add(impNode);
        return node;
    }

    /**
     * Builds regs from the provider regulations JSON, which must parse to an object because of the
     * casts. Under COPPA, coppa is 0 if the age gate was passed and 1 otherwise, and the rest of
     * the JSON stays as parsed. Outside COPPA, ext becomes {"gdpr":1}, replacing any ext the
     * provider sent, and no coppa key is added.
     */
    private JsonNode getJsonNodeRegulation(ObjectMapper mapper, String regulations,
                                           boolean coppa, boolean passedPelneFen) throws IOException {
        JsonNode regulationsNode = mapper.createObjectNode();
        if(regulations != null) {
            regulationsNode = mapper.readTree(regulations);
        }
        if (coppa) {
            // Set coppa
            ((ObjectNode) regulationsNode).put(PROPERTY_COPPA, passedPelneFen ? 0 : 1);
        } else {
            // Set gdpr otherwise
            ObjectNode ext = mapper.createObjectNode();
            ext.put(PROPERTY_GDPR, 1); // Always on
            ((ObjectNode) regulationsNode).put(PROPERTY_EXT, ext);
        }
        return regulationsNode;
    }

    /**
     * yob is written only when positive and gender only when non-null, so with neither present the
     * user object is an empty {}.
     */
    private JsonNode getJsonNodeUser(ObjectMapper mapper, int yob, String gender) {
        ObjectNode userNode = mapper.createObjectNode();
        if (yob > 0) {
            userNode.put(PROPERTY_USER_YOB, yob);
        }
        if (gender != null) {
            userNode.put(PROPERTY_USER_GENDER, gender);
        }
        return userNode;
    }

    /**
     * Only checks for a colon; the address is not validated further.
     */
    private boolean isIpv6Format(String ip) {
        return ip != null && ip.contains(":");
    }

    /**
     * Builds the OpenRTB bid request body.
     *
     * @return requestBody
     */
    public String getRequestBody() throws IOException, JSONException {
        // Every builder receives this one mapper, so all nodes in the tree come from the same
        // instance.
        ObjectMapper om = RTBObjectMapperProvider.getObjectMapper();

        // An IOException from parsing provider JSON or a JSONException from installed apps
        // propagates to the caller; no section is skipped on error.
        ObjectNode objectNode = om.createObjectNode();

        // test appears only when testMode is exactly 1; 0 or any other value omits it.
        if (testMode == 1) {
            objectNode.put(PROPERTY_TEST, testMode);
        }

        objectNode.put(PROPERTY_TMAX, tMax);
        objectNode.put(PROPERTY_ID, requestId);

        // Construct app node
        objectNode.put(PROPERTY_APP, getJsonNodeApp(om, appBundle, appName, publisherName, publisherDomain));

        // Construct device node
        objectNode.put(PROPERTY_DEVICE,
                getJsonNodeDevice(om, deviceType, dnt, lmt, h, w, ppi, hwv, ifa, ip, js, language,
                        make, model, os, osv, ua, userCountry, connectionType));

        // Construct ext node
        objectNode.put(PROPERTY_EXT, getJsonNodeExt(om, installedApps,
                rExt, uid, appBundle, libraryVersion, coppa, hasConsentForChartboost, includewinners));

        // Construct imp node
        objectNode.put(PROPERTY_IMP, getJsonNodeImp(om, impId, hBFloorPrice, iExt, adSize, adUnitType, tagId));

        // Construct regulations node
        objectNode.put(PROPERTY_REGS, getJsonNodeRegulation(om, regulations, coppa, passedPelneFen));

        // Construct user node
        objectNode.put(PROPERTY_USER, getJsonNodeUser(om, yob, gender));

        // Serializes the tree to JSON text, which the fetcher sends as the POST body.
        return objectNode.toString();
    }

    public String getUrl() {
        return url;
    }
}
