/*
 * Turns an inbound method URI into a method name and a parameter map, then hands both to the
 * subclass's parseMethod.
 */
package com.ixtenix.inventory.renderer.parser;

import android.net.Uri;

import com.ixtenix.inventory.renderer.plugins.impl.mraid.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class BaseMethodParser implements  O7MethodParser {

    protected abstract void parseMethod(String host, Map<String, String> params)
        throws NoSuchMethodException, MethodException;

    @Override
    public void parseMethodUri(Uri uri) throws NoSuchMethodException, MethodException, UnsupportedEncodingException {
        String method = uri.getHost();

        // get the parameters
        Map<String, String> params = UrlUtils.splitQuery(uri);

        // Exceptions from the subclass, and the encoding exception from splitting the query,
        // propagate to the caller.
        parseMethod(method, params);
    }
}
