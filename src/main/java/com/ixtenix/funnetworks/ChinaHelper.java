/*
 * Reads two build switches from boolean resources, using the resources of the given context.
 */
package com.ixtenix.funnetworks;

import android.content.Context;

public class ChinaHelper {

    public static boolean isChinaBuild(Context context) {
        return context.getResources().getBoolean(R.bool.china_build);
    }


    public static boolean isGpidBuild(Context context) {
        return context.getResources().getBoolean(R.bool.gpid_build);
    }

}
