// Part of the Vungle SDK stand-in (com.vungle.ads): the SDK's own full-screen screen, where an ad
// plays when no activity of the app came to the front since the SDK started; it closes as the ad ends.
package com.vungle.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class VungleAdActivity extends Activity {
    static BaseFullscreenAd next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseFullscreenAd ad = next;
        next = null;
        if (ad == null) {
            finish();
            return;
        }
        setContentView(new FrameLayout(this));
        // The SDK follows the app's activities, so this screen is now the one in front.
        ad.play();
    }
}
