/*
 * Decides whether the in-app purchase disclaimer should appear on the loading screen, and records
 * when it has been shown. The flag lives in the private "prefs" shared preferences.
 * setIapDisclaimerShown writes the flag and shouldShowIapDisclaimer reads it back, together with
 * the session number, the caller's billing setting and two build checks.
 */
package com.ixtenix.funnetworks.loadingscreen;

import android.content.Context;

import com.ixtenix.funnetworks.ChinaHelper;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;

public class LoadingScreenUtil {

    public static final String TAG = "LoadingScreen";
    private static final String IAP_DISCLAIMER_SHOWN = "iapDisclaimerShown";

    /**
     * Defaults to false when the key has never been written. Nothing in this class sets it back to
     * false.
     */
    private static boolean getIapDisclaimerShown(Context context) {
        return context.getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE).getBoolean(IAP_DISCLAIMER_SHOWN, false);
    }

    public static void setIapDisclaimerShown(Context context) {
        context.getSharedPreferences("prefs", android.content.Context.MODE_PRIVATE).edit().putBoolean(IAP_DISCLAIMER_SHOWN, true).apply();
    }

    public static boolean shouldShowIapDisclaimer(Context context, boolean billingEnabled) {
        // Only session number 0 counts as the first session.
        boolean firstSession = Util.getSessionNumber(context) == 0;
        boolean iapDisclaimerAlreadyShown = getIapDisclaimerShown(context);
        boolean cnBuild = ChinaHelper.isChinaBuild(context);
        boolean gpidBuild = ChinaHelper.isGpidBuild(context);

        Logger.info(TAG, "firstSession: %s, iapDisclaimerAlreadyShown: %s, billingEnabled: %s, cnBuild: %s, gpidBuild: %s",
                firstSession, iapDisclaimerAlreadyShown, billingEnabled, cnBuild, gpidBuild);

        // All five conditions must hold. A first session with billing enabled on a build that is
        // neither CN nor GPID still returns false once setIapDisclaimerShown has run.
        return firstSession && !iapDisclaimerAlreadyShown && billingEnabled && !cnBuild && !gpidBuild;
    }
}
