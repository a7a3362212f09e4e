/*
 * Runs header-bidding requests for an ad adapter and keeps the last successful bid. doHbFetch
 * posts work to the given handler. That work builds an RTBConfig from the adapter and parameter
 * provider, sends its body through fetch, and on success stores the parsed RTBResponseData with
 * the adapter's validity period before calling back. getCacheIfValid later returns the stored bid
 * only while its age in whole seconds has not exceeded that period. Static helpers turn response
 * data into event strings, optionally inserting a threshold or rewriting the type.
 */
package com.ixtenix.inventory.adapters;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdSize;
import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.MyHttpResponse;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.inventory.utils.PelneFenInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.json.JSONException;

public class RTBFetcher {

    private static final String TAG = Logger.createTag(RTBFetcher.class);

    private static final String HEADER_ACCEPT = "Accept";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * Timeout value handed to RESTClient for each bid request.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Last bid accepted by doHbFetch, or null; it is read and written only through synchronized
     * methods, so the handler thread and callers see one consistent reference.
     */
    private RTBResponseData cachedRTBResponseData;

    /**
     * Starts with an empty cache.
     */
    public RTBFetcher() {
        clearCachedRTBData();
    }

    /**
     * Builds event data from the price alone when no bid request was run; a price of 1.5 with
     * threshold 0.5 gives {"HB":{"highKvtThreshold":0.5,"price":1.5}}.
     */
    private static String createNonHbRequestEventData(RTBResponseData responseData, Float kvtThreshold) {
        ObjectMapper objectMapper = RTBObjectMapperProvider.getObjectMapper();
        ObjectNode eventDataFromResponse = objectMapper.createObjectNode();
        ObjectNode priceNode = objectMapper.createObjectNode();
        priceNode.put("price", responseData.getPrice());
        eventDataFromResponse.put("HB", priceNode);
        String eventData = eventDataFromResponse.toString();
        eventData = insertKvtThresholdIntoEventData(eventData, kvtThreshold);
        return eventData;
    }

    /**
     * Performs one blocking POST and classifies the result. A null config, a non-200 code other
     * than 204, or any exception gives OTHER. A 204, or a 200 whose targeting params lack the
     * cache id or pb key, gives NO_FILL. Only a valid 200 gives OK.
     */
    private RTBResponse fetch(RTBConfig config) {
        try {
            if (config == null) {
                return new RTBResponse(O7LoadStatus.OTHER);
            }
            String requestBody = config.getRequestBody();
            Map<String, String> headers = new HashMap<>();
            headers.put(HEADER_ACCEPT, "application/json");
            headers.put(HEADER_CONTENT_TYPE, "application/json");
            MyHttpResponse response = RESTClient.getResponse(config.getUrl(), requestBody, RESTClient.RequestType.POST,
                    FelisCore.appDeviceContext.getUserAgentName(), new StringBuilder(), TIMEOUT, headers, true);

            int responseCode = response.getResponseCode();

            // The error stream is only logged; it does not affect the status chosen.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                InputStream is = response.getError();
                if (is != null) {
                    String error = Util.textStreamAsString(new BufferedInputStream(is));
                    Logger.debug(TAG, "ErrorStream = %s", error);
                }
                Logger.debug(TAG, "ResponseCode = %s", responseCode);
                // 204 means the exchange answered with no bid.
                if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    return new RTBResponse(O7LoadStatus.NO_FILL);
                } else {
                    return new RTBResponse(O7LoadStatus.OTHER);
                }
            }

            String responseBodyAsString = Util.textStreamAsString(response.getResponse());
            ObjectMapper om = RTBObjectMapperProvider.getObjectMapper();
            JsonNode rootAsJson = om.readTree(responseBodyAsString);
            // The cache age is later measured from the download time stamped here.
            RTBResponseData rtbData = new RTBResponseData(rootAsJson, System.currentTimeMillis());
            if (isResponseDataValid(rtbData)) {
                return new RTBResponse(rtbData, O7LoadStatus.OK);
            } else {
                return new RTBResponse(O7LoadStatus.NO_FILL);
            }
        } catch (JSONException e) {
            Logger.warning(TAG, "JSONException while making hb request.", e);
        } catch (Exception e) {
            Logger.warning(TAG, "Exception while making hb request.", e);
        }

        // Reached only after an exception has been logged.
        return new RTBResponse(O7LoadStatus.OTHER);
    }

    private synchronized RTBResponseData getCachedRTBResponseData() {
        return cachedRTBResponseData;
    }

    /**
     * Returns null when there is no response data. When a bid request was run, the response's own
     * event data is used, with the threshold inserted if both are present; otherwise event data is
     * built from the price alone.
     */
    static String getHbEventData(boolean bidRequestWasRan, RTBResponseData responseData, Float kvtThreshold) {
        String eventData;
        if (responseData != null) {
            if (bidRequestWasRan) {
                eventData = responseData.getEventAdData();
                if (eventData != null) {
                    eventData = insertKvtThresholdIntoEventData(eventData, kvtThreshold);
                }
            } else {
                eventData = createNonHbRequestEventData(responseData, kvtThreshold);
            }
        } else {
            eventData = null;
        }

        return eventData;
    }

    /**
     * Inserts at text level: every occurrence of "HB":{ gets the threshold as its first field, so
     * {"HB":{"price":2.0}} with 0.5 becomes {"HB":{"highKvtThreshold":0.5,"price":2.0}}. A null
     * threshold, or data without that exact unspaced text, is returned unchanged.
     */
    private static String insertKvtThresholdIntoEventData(String eventData, Float kvtThreshold) {
        if (kvtThreshold != null) {
            eventData = eventData.replace("\"HB\":{", "\"HB\":{\"highKvtThreshold\":" + kvtThreshold + ",");
        }
        return eventData;
    }

    /**
     * Only the presence of the keys is checked; their values are not.
     */
    private boolean isResponseDataValid(RTBResponseData rtbData) {
        Map<String, String> targetingParams = rtbData.getTargetingParams();

        return targetingParams != null && targetingParams.containsKey(RTBConfig.TARGETING_PARAMS_CACHE_ID) &&
                targetingParams.containsKey(RTBConfig.TARGETING_PARAMS_PB);
    }

    /**
     * The elapsed whole seconds, truncated, must strictly exceed the limit. With a 30-second
     * limit, 30.9 s elapsed truncates to 30 and counts as not passed, while 31.0 s gives 31 and
     * counts as passed.
     */
    private boolean isTimePassed(long actualTime, long oldTime, int numberOfSecondPassed) {
        long dStamp = actualTime - oldTime;
        long secondsPassed = dStamp / 1000;
        return secondsPassed > numberOfSecondPassed;
    }

    /**
     * Rewrites the first "type":"..." to the lower-cased ad type name, so "type":"banner" with
     * INTERSTITIAL becomes "type":"interstitial". The lazy pattern stops at the next quote, and
     * String.replace then changes every identical occurrence of the matched text. Null event data
     * is returned as null.
     */
    public static String replaceResponseTypeWithInternalAdType(String eventData, O7AdType adType) {
        if (eventData != null) {
            String regex = "(\"type\":\".*?[\"])";
            Pattern typePattern = Pattern.compile(regex);
            Matcher matcher = typePattern.matcher(eventData);
            if (matcher.find() && matcher.groupCount() > 0) {
                String type = matcher.group(0);
                String newType = "\"type\":\"" + adType.name().toLowerCase() + "\"";
                eventData = eventData.replace(type, newType);
            }
        }

        return eventData;
    }

    /**
     * The validity period is written into the response object itself before it is stored, because
     * isCacheValid reads it from there. Clearing stores null and skips that step.
     */
    private synchronized void setCachedRTBData(RTBResponseData responseData, int hbValidPeriod) {
        if (responseData != null) {
            responseData.setHbValidPeriod(hbValidPeriod);
        }
        cachedRTBResponseData = responseData;
    }

    synchronized void clearCachedRTBData() {
        setCachedRTBData(null, 0);
    }

    /**
     * Fails at once with OTHER on the calling thread when the adapter has no HB extension.
     * Otherwise the parameter gathering, the network call and the callback all run on amsHandler's
     * thread. Each run uses a fresh random UUID as the request id.
     */
    void doHbFetch(RTBFetcherCallback callback, RTBParameterProvider pp,
                   BaseAdapter baseAdapter, AdSize adSize, Handler amsHandler) {
        if (baseAdapter.getHBExtension() == null) {
            callback.onFailedToLoad(O7LoadStatus.OTHER);
            return;
        }

        amsHandler.post(() -> {
            // fetch handles exceptions from building and sending the request itself; this catch
            // reports OTHER for an IllegalStateException raised while gathering parameters.
            try {
                PelneFenInfo pelneFenInfo = baseAdapter.getPelneFenInfo();
                Context context = baseAdapter.getApplicationContext();
                // Configure request
                RTBConfig config =
                        new RTBConfig(UUID.randomUUID().toString(),
                                baseAdapter.getHBExtension(),
                                baseAdapter.getAdType(),
                                adSize,
                                pp.getCoppaFlag(pelneFenInfo) == 1,
                                baseAdapter.isTestMode() ? 1 : 0,
                                pp.getApplicationName(context),
                                pp.getPackageName(context),
                                pp.getBrowserUserAgent(),
                                pp.getDoNotTrack(pelneFenInfo),
                                pp.getLimitAdTracking(pelneFenInfo),
                                baseAdapter.getClientIp(),
                                pp.getDeviceType(),
                                pp.getDeviceMake(),
                                pp.getDeviceModel(),
                                pp.getDeviceOS(),
                                pp.getDeviceOSVersion(),
                                pp.getDeviceHardwareVersion(),
                                pp.getTagId(context, baseAdapter.getAdType()),
                                pp.getDeviceConnectionType(context),
                                pp.getFullScreenPxHeight(),
                                pp.getFullScreenPxWidth(),
                                pp.getPixelsPerLinearInch(),
                                pp.getBrowserLanguage(),
                                pp.getIfa(pelneFenInfo, context),
                                pp.getYob(pelneFenInfo, baseAdapter.isIBAMode()),
                                pp.getGender(pelneFenInfo, baseAdapter.isIBAMode()),
                                baseAdapter.getCountry(),
                                pp.getInstalledAppsArrayJSON(),
                                pp.getUid(),
                                baseAdapter.getHBFloorPrice(),
                                baseAdapter.getLibraryVersion(),
                                pp.hasConsentForChartboost(pelneFenInfo),
                                pelneFenInfo.isPelneFenPassed(),
                                true);

                // Initiate request
                RTBResponse fetchResponse = fetch(config);

                // Handle response
                if (fetchResponse.getLoadStatus() == O7LoadStatus.OK) {
                    // The cache is replaced before the callback, so code reacting to onLoaded can
                    // already read the new bid through getCacheIfValid.
                    RTBResponseData responseData = fetchResponse.getRtbResponseData();
                    setCachedRTBData(responseData, baseAdapter.getHbValidPeriodSeconds());
                    callback.onLoaded(responseData);
                } else {
                    // A failure leaves any previously cached bid in place.
                    callback.onFailedToLoad(fetchResponse.getLoadStatus());

                }
            } catch (IllegalStateException e) {
                Logger.error(TAG, e.getMessage(), e);
                callback.onFailedToLoad(O7LoadStatus.OTHER);
            }
        });
    }

    /**
     * Returns the cached bid while it is still fresh, else null; a stale entry is not cleared
     * here.
     */
    RTBResponseData getCacheIfValid() {
        long currentSystemTime = System.currentTimeMillis();
        RTBResponseData result = getCachedRTBResponseData();

        if (result != null && isCacheValid(currentSystemTime, result)) {
            return result;
        }

        return null;
    }

    /**
     * Null data is never valid. Otherwise the data is valid until isTimePassed reports that the
     * stored period has been exceeded since the download timestamp, so a period of 0 keeps data
     * valid for just under one second.
     */
    public boolean isCacheValid(long currentSystemTime, RTBResponseData cachedRTBData) {
        if (cachedRTBData != null) {
            return !isTimePassed(currentSystemTime, cachedRTBData.downloadTimestampInMillis,
                    cachedRTBData.getHbValidPeriod());
        }

        return false;
    }
}
