package com.ixtenix.funnetworks.util;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * Shares the app's log and report files (under the external files dir) with the e-mail app that
 * sends them.
 */
public class FunnetworkFileProvider extends FileProvider {

    public static String getFileProviderAuth(Context context) {
        return context.getPackageName() + ".funnetworks.fileprovider";
    }
}
