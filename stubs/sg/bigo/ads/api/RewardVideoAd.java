// Stand-in for the Bigo Ads SDK's rewarded video (sg.bigo.ads): shows a plain full-screen colour,
// reports opened and its impression, the reward when it plays to its end (a tap ends it early), then
// closed. A shown ad is spent.
package sg.bigo.ads.api;

import android.app.Activity;
import android.graphics.Color;

public class RewardVideoAd extends Ad {
    public void show(Activity activity) {
        AdInteractionListener events = listener;
        showFullscreen(activity, Color.rgb(106, 27, 154), completed -> {
            if (completed && events instanceof RewardAdInteractionListener) ((RewardAdInteractionListener) events).onAdRewarded();
        });
    }
}
