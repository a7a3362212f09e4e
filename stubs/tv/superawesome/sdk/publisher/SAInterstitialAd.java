// Stand-in for the SuperAwesome SDK's interstitial (tv.superawesome.sdk.publisher), which no
// registry serves: b(placement, activity) loads at once into h; c(activity, placement) shows it as a
// plain full-screen colour, reports shown, then closed. A shown ad is spent.
package tv.superawesome.sdk.publisher;

import standin.AdScreen;
import Tr.u_2;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import java.util.HashMap;
import tv.superawesome.lib.samodelspace.saad.SAAd;

public class SAInterstitialAd {
    public static final HashMap<Integer, Object> h = new HashMap<>();
    public static SAInterface i;
    public static boolean k;

    public static void b(int placementId, Context context) {
        SAAd ad = SAAd.load(placementId);
        if (ad != null) h.put(placementId, ad);
        i.onEvent(placementId, ad != null ? u_2.LOADED : Tr.a_2.isInitialized() ? u_2.EMPTY : u_2.FAILED_TO_LOAD);
    }

    public static void c(Activity activity, int placementId) {
        SAInterface listener = i;
        if (h.remove(placementId) == null) {
            listener.onEvent(placementId, u_2.FAILED_TO_SHOW);
            return;
        }
        AdScreen.show(activity, Color.rgb(255, 143, 0), completed -> listener.onEvent(placementId, u_2.CLOSED));
        listener.onEvent(placementId, u_2.SHOWN);
    }
}
