/*
 * Lays out banner ads inside their parent and reports fixed ad and label sizes.
 */
package app.banner;

import adunit.BannerEvent;

import dimensions.AdSize;

import configurator.BaseAdConfigurator;

import ads.adapter2.AdLoadEvent;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class BannerAdConfigurator extends BaseAdConfigurator {

    public BannerAdConfigurator(Activity activity) {
        super(activity);
    }

    @Override
    public final void configureAd(AdLoadEvent adLoadEvent, RelativeLayout relativeLayout) {
        BannerEvent event = (BannerEvent) adLoadEvent;

        // The parent must be a ConstraintLayout, or the cast throws ClassCastException.
        ConstraintLayout parent = (ConstraintLayout) relativeLayout.getParent();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to content.
        parent.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        // 17 is Gravity.CENTER, centring the ad both ways.
        relativeLayout.setGravity(17);
    }

    @Override
    public final void configureAdLabel(AdLoadEvent adLoadEvent, FrameLayout frameLayout) {
        BannerEvent event = (BannerEvent) adLoadEvent;

    }

    @Override
    public AdSize getAdLabelSize() {
        // Both sizes are constants, independent of the activity or event.
        return new AdSize(300, 10);
    }

    @Override
    public AdSize getAdSize() {
        return new AdSize(300, 250);
    }
}
