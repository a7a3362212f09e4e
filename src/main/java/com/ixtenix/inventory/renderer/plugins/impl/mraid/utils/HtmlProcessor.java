package com.ixtenix.inventory.renderer.plugins.impl.mraid.utils;

import java.util.Locale;

/**
 * Makes an MRAID creative a whole page that loads mraid.js first: a fragment is wrapped in a page
 * with a viewport for the device width, and a page gets the script at the start of its head.
 */
public class HtmlProcessor {
    private static final String MRAID_SCRIPT = "<script src=\"mraid.js\"></script>";
    private static final String VIEWPORT = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
            + "<style>body{margin:0;padding:0}</style>";

    public static String processRawHtml(String rawHtml) {
        String html = rawHtml == null ? "" : rawHtml;
        String lower = html.toLowerCase(Locale.US);
        // The creative's own mraid.js tag is served from memory like ours.
        boolean hasScript = lower.contains("mraid.js");
        if (!lower.contains("<html")) {
            return "<html><head>" + VIEWPORT + (hasScript ? "" : MRAID_SCRIPT) + "</head><body>" + html + "</body></html>";
        }
        if (hasScript) return html;
        int head = lower.indexOf("<head");
        if (head >= 0) {
            int end = lower.indexOf('>', head) + 1;
            return html.substring(0, end) + MRAID_SCRIPT + html.substring(end);
        }
        int htmlTag = lower.indexOf('>', lower.indexOf("<html")) + 1;
        return html.substring(0, htmlTag) + "<head>" + MRAID_SCRIPT + "</head>" + html.substring(htmlTag);
    }
}
