// Stand-in for the Bigo Ads SDK's banner (sg.bigo.ads): its view is a plain solid colour that
// reports its impression when it is attached.
package sg.bigo.ads.api;

import android.graphics.Color;
import android.view.View;
import sg.bigo.ads.BigoAdSdk;

public class BannerAd extends Ad {
    private View view;

    public View adView() {
        if (view == null) {
            view = new View(BigoAdSdk.appContext());
            view.setBackgroundColor(Color.rgb(0, 121, 107));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) listener.onAdImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }
}
