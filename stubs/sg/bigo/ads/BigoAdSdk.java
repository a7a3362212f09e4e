// Stand-in for the Bigo Ads SDK (sg.bigo.ads), which no registry serves: the start runs at once for
// any non-empty app id; the bidder token is the app id with a fresh request id. The user's consent
// is kept and printed ("Bigo <- setUserConsent(option, value)").
package sg.bigo.ads;

import android.content.Context;
import java.util.UUID;
import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {
    public interface InitListener {
        void onInitialized();
    }

    private static AdConfig config;
    private static Context appContext;

    private BigoAdSdk() {
    }

    public static void initialize(Context context, AdConfig adConfig, InitListener listener) {
        if (adConfig.getAppId() == null || adConfig.getAppId().isEmpty()) return;
        config = adConfig;
        appContext = context.getApplicationContext();
        listener.onInitialized();
    }

    public static boolean isInitialized() {
        return config != null;
    }

    /** The context that the ads' views are made in. */
    public static Context appContext() {
        return appContext;
    }

    public static String getBidderToken() {
        return config == null ? null : config.getAppId() + ":" + UUID.randomUUID();
    }

    public static void setUserConsent(Context context, String option, boolean consent) {
        System.out.println("Bigo <- setUserConsent(" + option + ", " + consent + ")");
    }
}
