/*
 * Bridges one template VAST response to the video screen through Communication's static map. All
 * the ad's data is packed into an Instance under this object's hash, and the screen reads it back
 * by that hash. loadAd must succeed before showAd, which refuses when no model is mapped. cleanUp
 * and fail both drop the mapping; after that showAd returns false and
 * getVASTCommunicationInterface returns null.
 */
package com.ixtenix.inventory.s2s.presenters;

import android.app.Activity;
import android.content.Intent;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.barcode.FingerprintPayload;
import com.ixtenix.inventory.configuration.ClipConfig;
import com.ixtenix.inventory.s2s.javascript.interfaces.S2SFullpageJSBridge;
import com.ixtenix.inventory.s2s.presenters.interfaces.VASTPresenter;
import com.ixtenix.inventory.s2s.presenters.interfaces.VASTPresenterCallback;
import com.ixtenix.inventory.s2s.presenters.vast.Communication;
import com.ixtenix.inventory.s2s.presenters.vast.O7VASTAdActivity;
import com.ixtenix.inventory.s2s.presenters.vast.interfaces.VASTCommunication;

import o7.org.nexage.sourcekit.vast.model.VASTModel;
import o7.org.nexage.sourcekit.vast.processor.VASTProcessor;

/**
 * A VAST response from the S2S template: loadAd parses it (wrappers included) and picks a video
 * that MediaPlayer plays, then queues this presenter with the adapter; showAd opens
 * O7VASTAdActivity on it, keyed by this presenter's hash.
 */
public class VASTPresenterImpl implements VASTPresenter {

    private static final String TAG = Logger.createTag(VASTPresenterImpl.class);
    /**
     * Compared, ignoring case, with each media file's trimmed type. Files are scanned in order, so
     * the first playable file wins regardless of the order of this list.
     */
    private static final String[] PLAYABLE_TYPES = {"video/mp4", "video/3gpp", "video/webm"};

    private final String adResponse;
    private final VASTPresenterCallback callback;
    private final S2SFullpageJSBridge bridge;
    private final boolean isRewarded;
    private final ClipConfig config;
    private final boolean closeUponCompletion;
    private final FingerprintPayload fingerprintPayload;
    private final int fingerPrint;
    private final String clickUrl;
    /**
     * The decimal text of hashCode(), taken once at construction. It keys this ad in Communication
     * and travels as the adInstance extra.
     */
    private final String hash = hashCode() + "";

    public VASTPresenterImpl(String adResponse, VASTPresenterCallback callback, S2SFullpageJSBridge bridge,
                             boolean isRewarded, ClipConfig config, boolean closeUponCompletion,
                             FingerprintPayload fingerprintPayload, int fingerPrint, String clickUrl) {
        this.adResponse = adResponse;
        this.callback = callback;
        this.bridge = bridge;
        this.isRewarded = isRewarded;
        this.config = config;
        this.closeUponCompletion = closeUponCompletion;
        this.fingerprintPayload = fingerprintPayload;
        this.fingerPrint = fingerPrint;
        this.clickUrl = clickUrl;
    }

    /** The first media file of a type that MediaPlayer plays, or null. */
    static String pickMediaUrl(VASTModel model) {
        // Each entry is read as url then type. For example, entries (a.m3u8,
        // application/x-mpegURL) and (b.mp4, " VIDEO/MP4 ") give b.mp4, because the trimmed type
        // matches video/mp4 when case is ignored.
        for (String[] file : model.getMediaFiles()) {
            for (String type : PLAYABLE_TYPES) {
                if (type.equalsIgnoreCase(file[1].trim())) return file[0];
            }
        }
        return null;
    }

    @Override
    public boolean loadAd(Activity activity) {
        VASTProcessor processor = new VASTProcessor();
        int error = processor.process(adResponse);
        Logger.debug(TAG, "VAST processing = %s", error);
        // On a non-OK code nothing is mapped or stored, so a later fail or cleanUp has nothing to
        // remove.
        if (error != VASTProcessor.OK) return false;

        VASTModel model = processor.getModel();
        String mediaUrl = pickMediaUrl(model);
        // A parsed ad with no playable file is also a failed load.
        if (mediaUrl == null) return false;

        Communication.Instance instance = new Communication.Instance();
        instance.vastModel = model;
        instance.mediaUrl = mediaUrl;
        instance.clickUrl = clickUrl;
        instance.closeUponCompletion = closeUponCompletion;
        instance.fingerprint = fingerPrint;
        // A missing config counts as using the extended barcode; otherwise the config's banner
        // flag decides.
        instance.useExtendedBarcode = config == null || config.ad.bannerFingerPrintingUseExtendedBarcode;
        instance.rewarded = isRewarded;
        // Without a payload, payload and timestamp keep their default of zero.
        if (fingerprintPayload != null) {
            instance.payload = fingerprintPayload.payload;
            instance.timestamp = fingerprintPayload.timestamp;
        }
        instance.bridge = bridge;
        instance.main = callback;
        // The mapping is made before storePresenter, so any presenter the adapter holds can
        // already be shown.
        Communication.addInstanceMapping(hash, instance);

        callback.storePresenter(this);
        return true;
    }

    @Override
    public boolean showAd(Activity activity) {
        // Null here means loadAd never succeeded or the mapping has since been removed; no
        // activity is started.
        if (Communication.getVastModel(hash) == null) return false;
        if (bridge != null) {
            // The bridge learns of this presenter and of VAST mode before the activity starts.
            // With no bridge, the ad still opens.
            bridge.setCurrentVASTPresenter(this);
            bridge.isVast(true);
        }
        Intent intent = new Intent(activity, O7VASTAdActivity.class);
        // Only the hash crosses to the activity, which reads everything else from Communication
        // under this key.
        intent.putExtra("adInstance", hash);
        activity.startActivity(intent);
        return true;
    }

    @Override
    public VASTCommunication getVASTCommunicationInterface() {
        // Null until the screen registers itself under this hash, and again once the mapping is
        // removed.
        return Communication.getTarget(hash);
    }

    @Override
    public void cleanUp() {
        Communication.removeInstanceMapping(hash);
    }

    @Override
    public void fail() {
        // Failing only drops the mapping; the presenter stored with the adapter is not touched
        // here.
        cleanUp();
    }
}
