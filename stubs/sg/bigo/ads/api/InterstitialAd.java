// Stand-in for the Bigo Ads SDK's interstitial (sg.bigo.ads): shows a plain full-screen colour,
// reports opened and its impression, then closed. A shown ad is spent.
package sg.bigo.ads.api;

import android.app.Activity;
import android.graphics.Color;

public class InterstitialAd extends Ad {
    public void show(Activity activity) {
        showFullscreen(activity, Color.rgb(255, 179, 0), completed -> {
        });
    }
}
