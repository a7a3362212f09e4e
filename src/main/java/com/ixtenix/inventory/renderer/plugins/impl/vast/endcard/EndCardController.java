/*
 * Builds the HTML for a VAST companion end card and shows it through an MRAID plugin.
 * assembleEndCard takes the companion's static image or its HTML resource and stores the markup in
 * endCardHtml. hasEndCard reports whether markup was stored. showEndCard loads that markup into
 * the provider's top view and starts the plugin. isEndCardShowing turns true only after
 * showEndCard gets past its hasEndCard check. cleanup drops the provider, and showEndCard uses the
 * provider, so showEndCard is meant to be called before cleanup.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.endcard;

import android.text.TextUtils;

import com.ixtenix.inventory.renderer.plugins.O7Plugin;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastCompanion;
import com.ixtenix.inventory.renderer.plugins.impl.vast.view.VastComponentProvider;
import com.ixtenix.inventory.renderer.plugins.schemes.PluginSchemes;
import com.ixtenix.inventory.renderer.plugins.settings.PluginEventSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndCardController {

    private VastComponentProvider vastComponentProvider;
    private String endCardHtml;

    /**
     * Set only by showEndCard and never reset in this class.
     */
    private boolean isEndCardShowing;

    private Logger log = LoggerFactory.getLogger("O7InvRen");

    public EndCardController(VastComponentProvider vastComponentProvider) {

        isEndCardShowing = false;
        endCardHtml = null;

        this.vastComponentProvider = vastComponentProvider;
    }

    private void createHtmlResourceEndCard(VastCompanion vastCompanion) {

        endCardHtml = vastCompanion.getHtmlResource();
    }

    /**
     * Wraps a static image in a minimal page. The image fills the height and keeps its aspect
     * ratio. Setting left and right to -100% with auto margins centers the image horizontally,
     * whether it is wider or narrower than the view. Tapping calls fire_click, which opens the
     * click-through URL in a new window. When the URL is null or empty the function body is blank,
     * so a tap does nothing.
     */
    private void createStaticResourceEndCard(VastCompanion vastCompanion) {

        String clickThroughUrl = vastCompanion.getCompanionClickThroughUrl();
        String staticResource = vastCompanion.getStaticResource();

        String openClickThroughUrl = "";
        if (!TextUtils.isEmpty(clickThroughUrl)) {
            openClickThroughUrl =
                    "window.open(\"" + escapeJavaScriptString(clickThroughUrl) + "\", \"_blank\");";
        }

        // The image URL is HTML-encoded because it sits inside a double-quoted src attribute.
        endCardHtml = "<!doctype html><html>  "  +
                "<head>    "  +
                "<style>       " +
                "body {           "     +
                "margin:0;       " +
                "}       "+
                "img {           "  +
                "height:100%;           "    +
                "width:auto;           "      +
                "position:absolute;           "   +
                "left:-100%;           "  +
                "right:-100%;           "   +
                "margin:auto;        "   +
                "}    "    +
                "</style>  "    +
                "</head>  "      +
                "<body>    "     +
                "<script>      "   +
                "function fire_click() {"+
                openClickThroughUrl +
                "      }    "              +
                "</script>    "       +
                "<a onclick=\"fire_click()\" >      "+
                "<img src=\"" + TextUtils.htmlEncode(staticResource) +
                "\"/>    "  +
                "</a>  "   +
                "</body></html>";
    }

    private static String escapeJavaScriptString(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&'
                    || c == 0x2028 || c == 0x2029) {
                builder.append(String.format("\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public void assembleEndCard(VastCompanion vastCompanion) {

        log.debug("assembleEndCard - assembleEndCard");

        // A static resource wins when a companion carries both kinds. With neither, or with a null
        // companion, endCardHtml keeps its previous value, which is null unless an earlier call
        // set it.
        if (vastCompanion != null) {
            if (vastCompanion.getStaticResource() != null) {
                createStaticResourceEndCard(vastCompanion);
            } else if (vastCompanion.getHtmlResource() != null) {
                createHtmlResourceEndCard(vastCompanion);
            }
        }

        log.debug("assembleEndCard - endCard = {}", endCardHtml);
    }

    public void cleanup() {
        this.vastComponentProvider = null;
    }

    public boolean hasEndCard(){
        return endCardHtml != null;
    }

    public boolean isEndCardShowing() {
        return isEndCardShowing;
    }

    public void showEndCard(){

        if(!hasEndCard()){
            log.debug("loadEndCard - endCard not available");
            return;
        }

        PluginEventSettings pluginEventSettings = new PluginEventSettings(
                "2",
                "0"
        );

        // The plugin is created before the content is loaded, and it is shown only after the flag
        // is set, so isEndCardShowing is already true when showContent runs.
        O7Plugin mraidPlugin = vastComponentProvider.createPlugin(PluginSchemes.MRAID_PLUGIN, pluginEventSettings);
        vastComponentProvider.getTopView().loadContent(endCardHtml);

        log.debug("loadEndCard");

        isEndCardShowing = true;

        mraidPlugin.showContent();
    }
}
