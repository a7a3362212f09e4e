package com.ixtenix.inventory.renderer.parser;

import android.net.Uri;

import java.io.UnsupportedEncodingException;

/**
 * Turns a call URL from a creative (scheme://method?params) into a call on its receiver.
 */
public interface O7MethodParser {
    void parseMethodUri(Uri uri) throws NoSuchMethodException, MethodException, UnsupportedEncodingException;
}
