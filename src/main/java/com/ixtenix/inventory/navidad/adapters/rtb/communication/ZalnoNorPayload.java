/*
 * Collects the parts of one bid request into a ZalnoNor object through Builder setters and
 * serializes it with RemoteConfigService. In RtbClientImpl a bidder fills the Builder before
 * build() is called. ext and regs make JSON objects by parsing "{}" and putting child nodes into
 * them. An IOException in those setters is logged and leaves that part unchanged, while the
 * builder is still returned. build returns null when serialization fails.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication;

import com.ixtenix.inventory.api.o7.RemoteConfigService;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.App;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Banner;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.BannerFormat;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Device;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Impression;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Location;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.O7hb;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Publisher;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.ZalnoNor;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.User;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Video;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.CreativeSize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the builder that assembles an ZalnoNor and serializes it to a JSON string.
 */
@SuppressWarnings("unused")
public class ZalnoNorPayload {

    private final static String PROPERTY_PREBID = "prebid";
    private final static String PROPERTY_EXT = "ext";
    private final static String PROPERTY_TARGETING = "targeting";
    private final static String PROPERTY_GDPR = "gdpr";
    private final static String PROPERTY_COPPA = "coppa";
    private final static String PROPERTY_O7HB = "o7hb";

    public static final String TARGETING_PARAMS_KEY_HB_BIDDER = "hb_bidder";
    public static final String TARGETING_PARAMS_KEY_HB_CACHE_HOST = "hb_cache_host";
    public static final String TARGETING_PARAMS_KEY_HB_CACHE_PATH = "hb_cache_path";
    public static final String TARGETING_PARAMS_KEY_HB_CACHE_ID = "hb_cache_id";
    public static final String TARGETING_PARAMS_KEY_PREBID = "prebid";
    public static final String TARGETING_PARAMS_KEY_TARGETING = "targeting";
    public static final String TARGETING_PARAMS_KEY_BID = "bid";
    public static final String TARGETING_PARAMS_KEY_EXT = "ext";
    private static final Logger LOGGER = LoggerFactory.getLogger("navidad");


    private static boolean isIpv6Format(String ip) {
        return ip != null && ip.contains(":");
    }


    /**
     * Every setter overwrites its part of the single ZalnoNor, so when one is called twice the
     * later call wins. Parts never set are left as the ZalnoNor constructor leaves them.
     */
    public static class Builder {
        /**
         * Package-private and mutated in place by every setter, so the getters below return the
         * live parts.
         */
        ZalnoNor zalnoNor;
        RemoteConfigService remoteConfigService;

        public Builder(RemoteConfigService remoteConfigService) {
            zalnoNor = new ZalnoNor();
            this.remoteConfigService = remoteConfigService;
        }

        public Builder app(String bundle, String domain, String name, String publisherName, String publisherDomain) {
            zalnoNor.setApp(new App(bundle, domain, name, new Publisher(publisherName, publisherDomain)));
            return this;
        }

        /**
         * Serializes whatever has been set so far and can be called more than once; an IOException
         * is logged and gives null.
         */
        public String build() {
            try {
                return remoteConfigService.serializeJavaObjectAsString(zalnoNor);
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
                return null;
            }
        }

        /**
         * The OpenRTB device fields, in the order GenericBidder gives them. The country is wrapped
         * in a Location.
         */
        public Builder device(int devicetype, int dnt, int lmt, int h, int w, int ppi, String hwv, String ifa, int js, String language, String make,
                              String model, String os, String osv, String ua, int connectiontype, String country) {

            // The country is the only value placed in the Location.
            zalnoNor.setDevice(new Device(devicetype, dnt, lmt, h, w, ppi, hwv, ifa, js, language, make, model, os, osv, ua, connectiontype,
                    new Location(country)));
            return this;
        }

        /**
         * Produces an extension of the form {"o7hb": {...}}. The O7hb object is serialized and
         * then re-parsed as an ObjectNode so it can be nested. Any extension set earlier is
         * replaced; on IOException it is left as it was.
         */
        public Builder ext(List<String> installedApps, String uid, String o7AppId, String lv, Map<String, Integer> gdprConsents, String platform) {
            try {
                JsonNode extPayload = remoteConfigService.deserializeJsonString("{}", JsonNode.class);
                O7hb o7hb = new O7hb(installedApps, uid, o7AppId, lv, gdprConsents, platform);
                String o7hbStr = remoteConfigService.serializeJavaObjectAsString(o7hb);
                ObjectNode o7hbExtPayload = remoteConfigService.deserializeJsonString(o7hbStr, ObjectNode.class);
                ((ObjectNode) extPayload).put(PROPERTY_O7HB, o7hbExtPayload);

                zalnoNor.setExtension(extPayload);

            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
            }
            return this;
        }

        /**
         * Returns whatever device() last set, or the value the ZalnoNor constructor left.
         */
        public Device getDevice() {
            return zalnoNor.getDevice();
        }

        /**
         * Returns the list set by the last imp() call, or the constructor's value.
         */
        public List<Impression> getImpressions() {
            return zalnoNor.getImpressions();
        }

        public Builder id(String id) {
            zalnoNor.setId(id);
            return this;
        }

        /**
         * Always sets a one-element impression list, replacing any earlier one; creativeSize must
         * be non-null. Video takes mimes, protocol, playbackMethod and maxduration, while api and
         * adPosition go only to a banner. A 320x50 banner gets format [{320,50}] plus w 320 and h
         * 50.
         */
        public Builder imp(String impId, boolean isVideo, CreativeSize creativeSize, int isInterstitial, String instl, int[] api, int adPosition, List<String> mimes,
                           int[] protocol, int maxduration, int[] playbackMethod) {
            Video video = null;
            Banner banner = null;
            if (isVideo) {
                video = new Video(mimes, protocol, creativeSize.getWidth(), creativeSize.getHeight(), playbackMethod, maxduration);
            } else {
                List<BannerFormat> bannerFormatlist = new ArrayList<>();
                bannerFormatlist.add(new BannerFormat(creativeSize.getWidth(), creativeSize.getHeight()));
                banner = new Banner(bannerFormatlist, creativeSize.getWidth(), creativeSize.getHeight(), api, adPosition);
            }
            Impression impression = new Impression(impId, null, banner, video, instl, isInterstitial);
            List<Impression> impressionList = new ArrayList<>();
            impressionList.add(impression);
            zalnoNor.setImpressions(impressionList);
            return this;
        }

        /**
         * false leaves test untouched, so it cannot reset a 1 set by an earlier call.
         */
        public Builder isInTestMode(boolean isInTestMode) {
            if (isInTestMode) {
                zalnoNor.setTest(1);
            }
            return this;
        }

        public Builder maxExchangeTimeMillis(Integer maxExchangeTimeMillis) {
            zalnoNor.setMaxExchangeTimeMillis(maxExchangeTimeMillis);
            return this;
        }

        /**
         * With isGDPR the result is {"ext":{"gdpr":1}} and coppa is ignored; otherwise only a
         * coppa field is written from the flag. If building the inner ext object fails, the
         * regulations are still set, but to {} without ext.
         */
        public Builder regs(boolean isGDPR, boolean coppa) {
            try {
                JsonNode extPayload = remoteConfigService.deserializeJsonString("{}", JsonNode.class);
                if (isGDPR) {
                    try {
                        ObjectNode gdprExtPayload = (ObjectNode) remoteConfigService.deserializeJsonString("{}", JsonNode.class);
                        gdprExtPayload.put(PROPERTY_GDPR, 1);

                        ((ObjectNode) extPayload).put(PROPERTY_EXT, gdprExtPayload);
                    } catch (IOException e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                } else {
                    ((ObjectNode) extPayload).put(PROPERTY_COPPA, coppa ? 0 : 1);
                }
                zalnoNor.setRegulations(extPayload);
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
            }

            return this;
        }

        /**
         * Replaces any earlier user with one holding only the year of birth and gender.
         */
        public Builder user(Integer yob, String gender) {
            zalnoNor.setUser(new User(yob, gender));
            return this;
        }
    }
}
