/*
 * Acts as the JavaScript interface for full-page ads (clips and interstitials). It lets scripts
 * drive the current VAST presenter's controls, read the screen size, load raw resources as text,
 * record end-card trackers and show an end card. Methods that reach the presenter need
 * setCurrentVASTPresenter to have run first, because they dereference it directly. The flag set by
 * fail() and the one set by isVast() together decide whether finish() reports a close. destroy()
 * drops the presenter's Communication mapping and unpins this interface.
 */
package com.ixtenix.inventory.s2s.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.signature.SignatureType;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.configuration.BaseConfig;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.inventory.s2s.S2SAdapterEventCallback;
import com.ixtenix.inventory.s2s.javascript.interfaces.S2SFullpageAdapterJSInfoProvider;
import com.ixtenix.inventory.s2s.javascript.interfaces.S2SFullpageJSBridge;
import com.ixtenix.inventory.s2s.presenters.interfaces.VASTPresenter;
import com.ixtenix.inventory.s2s.presenters.vast.Communication;
import com.ixtenix.inventory.utils.s2s.DeviceSizeProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class S2SFullpageJSBridgeImpl extends S2SBaseJSBridgeImpl implements S2SFullpageJSBridge {
    private static final String TAG = Logger.createTag(S2SFullpageJSBridgeImpl.class);

    /**
     * Refers to the same object passed to the base class, kept with its full-page type for
     * close-button, close-on-completion and end-card calls.
     */
    private S2SFullpageAdapterJSInfoProvider adapterJSInfoProvider;
    private boolean isRewarded;
    /**
     * Stored exactly as the script passed it, possibly null, and returned by
     * getEndcardClickTrackers().
     */
    private String[] endCardClickTrackers;
    private String[] endCardImpressionTrackers;
    /**
     * Set by fail() and never reset. Once true, finish() does not report a close.
     */
    private boolean failed;
    private boolean isVast;
    /**
     * Its hashCode, written as a decimal string, is the key removed from Communication during
     * cleanup.
     */
    private VASTPresenter currentVASTPresenter;

    public S2SFullpageJSBridgeImpl(S2SFullpageAdapterJSInfoProvider weakReferenceActivity, S2SAdapterEventCallback s2SAdapterEventCallback, Handler uiHandler, BaseConfig config, Context context, DeviceSizeProvider deviceSizeProvider, boolean isRewarded) {
        super(weakReferenceActivity, s2SAdapterEventCallback, uiHandler, config,context, deviceSizeProvider);
        this.adapterJSInfoProvider = weakReferenceActivity;
        this.isRewarded = isRewarded;
    }

    private void cleanUp(){
        if (currentVASTPresenter!=null) {
            Communication.removeInstanceMapping(currentVASTPresenter.hashCode() + "");
        }
        unpinJSInterface(this);
    }

    /**
     * Reads the raw resource line by line and appends '\n' after each line, so CRLF endings come
     * back as LF. A read error is logged and the text read so far is returned. The reader is
     * closed in all cases.
     */
    private String getResourceAsString(int resourceId) {
        BufferedReader in = new BufferedReader(
                new InputStreamReader(context.getResources().openRawResource(resourceId)));

        String line;
        StringBuilder buffer = new StringBuilder();
        try {
            while ((line = in.readLine()) != null) {
                buffer.append(line).append('\n');
            }
        } catch (IOException e) {
            Logger.debug(TAG, "", e);
        }
        finally {

            try {
                in.close();
            } catch (IOException e) {
                Logger.debug(TAG, "", e);
            }
        }

        return buffer.toString();
    }

    @Override
    @JavascriptInterface
    public int adHeight() {
        // Always throws, since these ad types have no ad size; this bridge serves sizing through
        // screenWidth() and screenHeight().
        throw new RuntimeException("adHeight() not supported on clips and interstitials.");
    }

    @Override
    @JavascriptInterface
    public int adWidth() {
        throw new RuntimeException("adWidth() not supported on clips and interstitials.");
    }

    @JavascriptInterface
    public void close() {
        // Forwards to the presenter's VAST communication interface. The mute, replay, click and
        // close-button methods below follow the same pattern.
        currentVASTPresenter.getVASTCommunicationInterface().close();
    }

    @JavascriptInterface
    public String decodeBase64(String data) throws UnsupportedEncodingException {
        // Decodes standard Base64 and reads the bytes as UTF-8. For example, "aGk=" yields "hi".
        return new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
    }

    @Override
    protected void destroy() {
        cleanUp();
    }

    @JavascriptInterface
    public void disableMuteButton() {
        currentVASTPresenter.getVASTCommunicationInterface().disableMuteButton();
    }

    @JavascriptInterface
    public void disableReplayButton() {
        currentVASTPresenter.getVASTCommunicationInterface().disableReplayButton();
    }

    @JavascriptInterface
    public void enableClick() {
        currentVASTPresenter.getVASTCommunicationInterface().enableClick();
    }

    @JavascriptInterface
    public void enableCloseButton() {
        currentVASTPresenter.getVASTCommunicationInterface().enableCloseButton();
    }

    @JavascriptInterface
    public void enableMuteButton() {
        currentVASTPresenter.getVASTCommunicationInterface().enableMuteButton();
    }

    @JavascriptInterface
    public void enableReplayButton() {
        currentVASTPresenter.getVASTCommunicationInterface().enableReplayButton();
    }

    @Override
    public void exec(final String javascript) {
        // Posted to the UI handler because WebView calls must run on the UI thread, while bridge
        // methods may be invoked from the JavaScript thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() { webView.loadUrl("javascript:" + javascript); }
        });
    }

    @Override
    @JavascriptInterface
    public void fail() {
        // The flag is set before the callback, so a finish() arriving afterwards skips the close
        // report.
        failed = true;
        this.adapterEventCallback.adLoadFailed("String JS fail", O7LoadStatus.OTHER);
    }

    @Override
    @JavascriptInterface
    public void finish() {
        // Base finish runs first. adClosed is reported only for a VAST ad that did not fail, so
        // the value passed is always false.
        super.finish();
        if(!failed) {
            if(isVast) {
                adapterEventCallback.adClosed(failed);
            }
        }
    }

    @Override
    public String[] getEndcardClickTrackers() {
        return endCardClickTrackers;
    }

    @Override
    public String[] getEndcardImpressionTrackers() {
        return endCardImpressionTrackers;
    }

    @JavascriptInterface
    public String getO7Url() {
        // The Activity may no longer be available; in that case the script receives null.
        Activity weakActivity = adapterJSInfoProvider.getWeakReferenceActivity();
        if (weakActivity == null) return null;

        String result = FunNetworks.getGridUrl(0L, SignatureType.ADS, weakActivity, null);
        Logger.debug(TAG, "getO7Url: %s", result);
        return result;
    }

    @JavascriptInterface
    public boolean isRewarded() {
        return isRewarded;
    }

    @Override
    public void isVast(boolean isVast) {
        this.isVast = isVast;
    }

    /**
     * Intentionally empty: a script call has no effect.
     */
    @JavascriptInterface
    public void issueReward() {
    }

    @JavascriptInterface
    public String loadFromResource(String resourceName, String packageName) {
        // With a null type, getIdentifier expects a qualified name such as "raw/endcard". It
        // returns 0 when nothing matches, and openRawResource(0) then throws
        // Resources.NotFoundException.
        int resId = this.context.getResources().getIdentifier(resourceName, null, packageName);
        return getResourceAsString(resId);
    }

    @Override
    @JavascriptInterface
    public int screenHeight() {
        // Returns the provider's LP screen sizes, unlike the banner bridge, which uses
        // getScreenHeight/getScreenWidth.
        return deviceSizeProvider.getScreenHeightLP();
    }

    @Override
    @JavascriptInterface
    public int screenWidth() {
        return deviceSizeProvider.getScreenWidthLP();
    }

    @JavascriptInterface
    public void setCloseUponCompletion(boolean enabled) {
        // The setting is kept on the adapter provider, not in this bridge.
        adapterJSInfoProvider.setCloseUponCompletion(enabled);
    }

    @Override
    public void setCurrentVASTPresenter(VASTPresenter vastPresenter) {
        this.currentVASTPresenter = vastPresenter;
    }

    @JavascriptInterface
    public void setEndCardClickTrackers(String[] urls) {
        if (Logger.isDebugEnabled()) {
            // Arrays.asList makes the log show the array's elements. The debug check avoids
            // building that list when debug logging is off.
            Logger.debug(TAG, "setEndCardClickTrackers = %s", urls == null ? "null" : Arrays.asList(urls));
        }
        this.endCardClickTrackers = urls;
    }

    @JavascriptInterface
    public void setEndCardImpressionTrackers(String[] urls) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "setEndCardImpressionTrackers = %s", urls == null ? "null" : Arrays.asList(urls));
        }
        this.endCardImpressionTrackers = urls;
    }

    /**
     * Accepts the video type without storing or using it.
     */
    @JavascriptInterface
    public void setVideoType(int videoType) {
    }

    @JavascriptInterface
    public void showCloseButtonDelayedSeconds(int seconds) {
        adapterJSInfoProvider.setCloseButtonDelayedSeconds(seconds);
    }

    @JavascriptInterface
    public void showEndCard(String markup, String width, String height) {
        Logger.debug(TAG, "showEndCard");
        // Parses the width and height strings before showing the card. For example, "320" and
        // "480" set a 320×480 size. A non-numeric value throws NumberFormatException, and the end
        // card is not shown.
        setWidth(Integer.parseInt(width));
        setHeight(Integer.parseInt(height));
        adapterJSInfoProvider.showEndCard(markup);
    }

}
