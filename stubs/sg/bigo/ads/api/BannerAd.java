// Stand-in for the Bigo Ads SDK's banner (sg.bigo.ads): its view is a plain solid colour of the
// size asked for that reports its impression when it is attached.
package sg.bigo.ads.api;

import android.graphics.Color;
import android.view.View;
import sg.bigo.ads.BigoAdSdk;

public class BannerAd extends Ad {
    private final AdSize size;
    private View view;

    BannerAd(AdSize size) {
        this.size = size;
    }

    public View adView() {
        if (view == null) {
            view = standin.AdBanner.sized(new View(BigoAdSdk.appContext()), size.width, size.height);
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
