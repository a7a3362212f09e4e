/*
 * Parses MRAID method parameters and turns bad or missing values into MraidException. parseSize
 * reads base 10, so "12" gives 12, while "12px" or null throws. The two-argument parseUri returns
 * the fallback, which may itself be null, instead of throwing on a null url.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.method;

import android.net.Uri;

import com.ixtenix.inventory.renderer.parser.MethodParsingUtils;
import com.ixtenix.inventory.renderer.plugins.impl.mraid.error.MraidException;

public class MraidMethodParsingUtils extends MethodParsingUtils {

    public static int parseSize(String value) throws MraidException {
        try {
            return Integer.parseInt(value, 10);
        } catch (NumberFormatException e) {
            throw new MraidException("Invalid numeric parameter: " + value);
        }
    }

    public static Uri parseUri(String url) throws MraidException {
        if (url == null) {
            throw new MraidException("Parameter cannot be null");
        }
        return Uri.parse(url);
    }

    public static Uri parseUri(String url, Uri fallbackUri) throws MraidException {
        if (url == null) {
            return fallbackUri;
        }
        return parseUri(url);
    }
}
