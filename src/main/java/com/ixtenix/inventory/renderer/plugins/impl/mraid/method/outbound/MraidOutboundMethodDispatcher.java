/*
 * Builds JavaScript statements for the ad's mraid object and hands each one as text to the wrapped
 * plugin dispatcher, which carries out the injection. String arguments go through JSONObject.quote
 * and enum names are lowercased, while numbers and booleans are concatenated as they are.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.method.outbound;

import com.ixtenix.inventory.renderer.core.outbound.PluginOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidPlacement;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.MraidWebViewState;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.method.inbound.MraidInboundMethods;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.MraidDisplayMetricsUtils;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.view.displaymetrics.MraidDisplayMetrics;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MraidOutboundMethodDispatcher {
    private static final Logger log = LoggerFactory.getLogger("O7InvRen");

    private PluginOutboundMethodDispatcher outboundMethodForwarder;

    public MraidOutboundMethodDispatcher(PluginOutboundMethodDispatcher outboundMethodForwarder) {
        this.outboundMethodForwarder = outboundMethodForwarder;
    }

    /**
     * Every statement passes through here: it is logged and forwarded unchanged to the wrapped
     * dispatcher.
     */
    private void injectJavascriptIntoWebView(String outboundMethod) {
        log.debug("Injecting Javascript:\t" + outboundMethod);
        outboundMethodForwarder.dispatchPluginOutboundMethod(outboundMethod);
    }

    public void dispatchErrorEvent(MraidInboundMethods errorOnMethod, String message) {
        // The message and the method's JS command are both JSON-quoted, so quotes or backslashes
        // in an exception message still form valid string literals. The message comes first and
        // the call goes through window.mraid.
        injectJavascriptIntoWebView("window.mraid.fireErrorEvent(" + JSONObject.quote(message) + ", " + JSONObject.quote(errorOnMethod.getJsCommand()) + ")");
    }

    public void dispatchPlacement(MraidPlacement placement) {
        injectJavascriptIntoWebView("mraid.setPlacementType(" + JSONObject.quote(placement.name().toLowerCase()) + ")");
    }

    public void dispatchReadyEvent() {
        injectJavascriptIntoWebView("mraid.fireReadyEvent();");
    }

    public void dispatchScreenMetrics(MraidDisplayMetrics mraidDisplayMetrics) {

        // Builds one script of four calls in a fixed order, each taking values in dips: screen
        // size from the screen rect, max size from the root view rect, then the default and
        // current ad positions.
        StringBuilder methodStrB = new StringBuilder();

        methodStrB.append("mraid.setScreenSize(");
        methodStrB.append(MraidDisplayMetricsUtils.stringifySize(mraidDisplayMetrics.getScreenRectDips()));
        methodStrB.append(");");

        methodStrB.append("mraid.setMaxSize(");
        methodStrB.append(MraidDisplayMetricsUtils.stringifySize(mraidDisplayMetrics.getRootViewRectDips()));
        methodStrB.append(");");

        methodStrB.append("mraid.setDefaultPosition(");
        methodStrB.append(MraidDisplayMetricsUtils.stringifyRect(mraidDisplayMetrics.getDefaultAdRectDips()));
        methodStrB.append(");");

        methodStrB.append("mraid.setCurrentPosition(");
        methodStrB.append(MraidDisplayMetricsUtils.stringifyRect(mraidDisplayMetrics.getCurrentAdRectDips()));
        methodStrB.append(")");

        injectJavascriptIntoWebView(methodStrB.toString());
    }

    public void dispatchStateChangeEvent(MraidWebViewState newState) {
        // Sends the lowercased state name, so EXPANDED becomes
        // mraid.fireStateChangeEvent("expanded").
        injectJavascriptIntoWebView("mraid.fireStateChangeEvent(" + JSONObject.quote(newState.name().toLowerCase()) + ")");
    }

    public void dispatchSupports(Boolean sms, Boolean tel, Boolean calendar, Boolean storePicture, Boolean inlineVideo) {
        // The flags are written in the fixed order sms, tel, calendar, storePicture, inlineVideo,
        // as in mraid.setSupports(true,false,false,true,true). A null Boolean is printed as null.
        StringBuilder methodStrB = new StringBuilder();
        methodStrB.append("mraid.setSupports(");
        methodStrB.append(sms);
        methodStrB.append(",");
        methodStrB.append(tel);
        methodStrB.append(",");
        methodStrB.append(calendar);
        methodStrB.append(",");
        methodStrB.append(storePicture);
        methodStrB.append(",");
        methodStrB.append(inlineVideo);
        methodStrB.append(")");

        injectJavascriptIntoWebView(methodStrB.toString());
    }

    public void dispatchViewableChangeEvent(boolean viewable) {
        // The boolean concatenates as a bare literal, giving for example
        // mraid.fireViewableChangeEvent(false).
        String s = "mraid.fireViewableChangeEvent(" + viewable + ")";
        injectJavascriptIntoWebView(s);
    }

    public void setJavascriptLogLevelToDebug() {
        injectJavascriptIntoWebView("mraid.logLevel = mraid.LogLevelEnum.DEBUG;");
    }
}
