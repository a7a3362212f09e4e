// Stand-in for the SuperAwesome SDK's video ad (tv.superawesome.sdk.publisher), which no registry
// serves, under the name that the adapters use: b(placement, activity) loads at once into c;
// c(activity, placement) plays it as a plain full-screen colour, reports shown, ended when it plays
// to its end (a tap closes it early), then closed. A shown ad is spent.
package tv.superawesome.sdk.publisher;

import standin.AdScreen;
import Tr.u_2;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import java.util.HashMap;
import tv.superawesome.lib.samodelspace.saad.SAAd;

public class a_2 {
    public static final HashMap<Integer, Object> c = new HashMap<>();
    public static SAInterface d;
    public static boolean e;
    public static Vr.e_2 f;
    public static boolean g;

    public static void b(int placementId, Context context) {
        SAAd ad = SAAd.load(placementId);
        if (ad != null) c.put(placementId, ad);
        d.onEvent(placementId, ad != null ? u_2.LOADED : Tr.a_2.isInitialized() ? u_2.EMPTY : u_2.FAILED_TO_LOAD);
    }

    public static void c(Activity activity, int placementId) {
        SAInterface listener = d;
        if (c.remove(placementId) == null) {
            listener.onEvent(placementId, u_2.FAILED_TO_SHOW);
            return;
        }
        AdScreen.show(activity, Color.rgb(0, 131, 143), completed -> {
            if (completed) listener.onEvent(placementId, u_2.ENDED);
            listener.onEvent(placementId, u_2.CLOSED);
        });
        listener.onEvent(placementId, u_2.SHOWN);
    }
}
