package com.ixtenix.inventory.s2s.presenters.vast;

import com.ixtenix.inventory.s2s.javascript.interfaces.S2SFullpageJSBridge;
import com.ixtenix.inventory.s2s.presenters.vast.interfaces.MainCommunication;
import com.ixtenix.inventory.s2s.presenters.vast.interfaces.VASTCommunication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o7.org.nexage.sourcekit.vast.model.VASTModel;

/**
 * Joins a VAST presenter, its video screen and its template by the presenter's hash, the
 * "adInstance" extra of O7VASTAdActivity. The presenter maps its instance before the screen opens;
 * the template bridge removes it when the ad is done.
 */
public class Communication {

    public interface CommRunnable {
        void run(MainCommunication to);
    }

    /** What the video screen needs of one ad. */
    public static class Instance {
        public VASTModel vastModel;
        public String mediaUrl;
        public String clickUrl;
        public boolean closeUponCompletion;
        public int fingerprint;
        public boolean useExtendedBarcode;
        public boolean rewarded;
        public int payload;
        public long timestamp;
        public S2SFullpageJSBridge bridge;
        public MainCommunication main;
        volatile VASTCommunication target;
    }

    private static final Map<String, Instance> instances = new ConcurrentHashMap<>();
    private static final ExecutorService async = Executors.newSingleThreadExecutor();

    public static void addInstanceMapping(String hash, Instance instance) {
        instances.put(hash, instance);
    }

    public static void removeInstanceMapping(String hash) {
        instances.remove(hash);
    }

    public static void registerTarget(String hash, VASTCommunication target) {
        Instance instance = instances.get(hash);
        if (instance != null) instance.target = target;
    }

    public static VASTCommunication getTarget(String hash) {
        Instance instance = instances.get(hash);
        return instance == null ? null : instance.target;
    }

    /** Runs a script in the ad's template; nothing when the ad has no template. */
    public static void execJS(String hash, String javascript) {
        Instance instance = instances.get(hash);
        if (instance != null && instance.bridge != null) instance.bridge.exec(javascript);
    }

    /** Runs a call on the ad's adapter off the calling thread. */
    public static void submitCallAsync(String hash, final CommRunnable runnable) {
        final Instance instance = instances.get(hash);
        if (instance == null || instance.main == null) return;
        async.execute(new Runnable() {
            @Override public void run() {
                runnable.run(instance.main);
            }
        });
    }

    public static VASTModel getVastModel(String hash) {
        Instance instance = instances.get(hash);
        return instance == null ? null : instance.vastModel;
    }

    public static String getMediaUrl(String hash) {
        return instances.get(hash).mediaUrl;
    }

    public static String getClickUrl(String hash) {
        return instances.get(hash).clickUrl;
    }

    public static boolean closeUponCompletion(String hash) {
        return instances.get(hash).closeUponCompletion;
    }

    public static int getFingerprint(String hash) {
        return instances.get(hash).fingerprint;
    }

    public static boolean getUseExtendedBarcode(String hash) {
        return instances.get(hash).useExtendedBarcode;
    }

    public static boolean isRewarded(String hash) {
        return instances.get(hash).rewarded;
    }

    public static int getPayload(String hash) {
        return instances.get(hash).payload;
    }

    public static long getTimestamp(String hash) {
        return instances.get(hash).timestamp;
    }
}
