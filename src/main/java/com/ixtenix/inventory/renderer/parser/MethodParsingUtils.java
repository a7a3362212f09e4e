/*
 * Static helpers that build method URIs from preformatted parameters and strictly parse parameter
 * strings, raising MethodException on any unrecognised value.
 */
package com.ixtenix.inventory.renderer.parser;

import android.net.Uri;

import com.ixtenix.inventory.renderer.plugins.impl.mraid.constants.Orientation;

public class MethodParsingUtils {

    public static Uri createUriFormatString(String scheme, String method, String... params) {
        StringBuilder url = new StringBuilder();

        url.append(scheme).append("://").append(method);

        for (int i = 0; i < params.length; i++) {
            String formatString = params[i];
            if (i == 0) {
                url.append("?");
                url.append(formatString);
            } else {
                url.append("&");
                url.append(formatString);
            }
        }

        return Uri.parse(url.toString());
    }

    /**
     * Only the exact lowercase strings "true" and "false" are accepted; "True", "1", "" or null
     * throw.
     */
    public static boolean parseBoolean(String val) throws MethodException{
        boolean ret = false;

        if ("true".equals(val)) {
            ret = true;
        } else if ("false".equals(val)) {
            ret = false;
        } else {
            throw new MethodException("Invalid boolean parameter: " + val);
        }

        return ret;
    }

    /**
     * Only null falls back to the default; any other string, including "", goes through the strict
     * parse.
     */
    public static boolean parseBoolean(String val, boolean defaultVal) throws MethodException {
        if (val == null) {
            return defaultVal;
        } else {
            return parseBoolean(val);
        }
    }

    /**
     * Matching is exact and case-sensitive, so null or "Portrait" throws MethodException.
     */
    public static Orientation parseOrientation(String val) throws MethodException{
        Orientation ret;

        if ("portrait".equals(val)) {
            ret = Orientation.PORTRAIT;
        } else if ("landscape".equals(val)) {
            ret = Orientation.LANDSCAPE;
        } else if ("none".equals(val)){
            ret = Orientation.NONE;
        } else {
            throw new MethodException("Invalid orientation: " + val);
        }

        return ret;
    }

}
