// Stand-in for the SuperAwesome SDK's banner view (tv.superawesome), which no registry serves, under
// the name that the adapters use: c(placement) loads at once once the SDK runs (placement 0 has no
// fill), d holds the loaded ad, d(activity) plays it as a plain solid colour and reports shown.
package Tr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import tv.superawesome.lib.samodelspace.saad.SAAd;
import tv.superawesome.sdk.publisher.SAInterface;

public class h_2 extends View {
    public SAAd d;
    private SAInterface listener;
    private int placementId;

    public h_2(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(198, 40, 40));
        standin.AdBanner.sized(this, 320, 50);
    }

    public void setListener(SAInterface listener) {
        this.listener = listener;
    }

    public void c(int placementId) {
        this.placementId = placementId;
        d = SAAd.load(placementId);
        listener.onEvent(placementId, d != null ? u_2.LOADED : a_2.isInitialized() ? u_2.EMPTY : u_2.FAILED_TO_LOAD);
    }

    public void d(Activity activity) {
        listener.onEvent(placementId, d != null ? u_2.SHOWN : u_2.FAILED_TO_SHOW);
    }
}
