/*
 * A LinearLayout that inflates the banner layout and holds the view of the banner adapter now
 * showing inside an inner FrameLayout. It shows or hides itself by switching between GONE and
 * VISIBLE. It starts GONE, so nothing appears until showContainer is called. setBannerAd cleans up
 * the previous adapter before swapping views, then sizes the new view through
 * BannerAdSizeAdjuster.
 */
package com.ixtenix.inventory.navidad.ads.banners.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtenix.inventory.navidad.R;
import com.ixtenix.inventory.navidad.ads.banners.BannerAdAdapter;

public class InternalBannerAdContainer extends LinearLayout {

    private FrameLayout bannerAdView;
    private FrameLayout adLabelContainer;
    private ImageView adLabel;

    /**
     * The adapter whose view is now in bannerAdView, kept so it can be cleaned up when it is
     * replaced.
     */
    private BannerAdAdapter currentShowingBannerAdAdapter;

    public InternalBannerAdContainer(Context context) {
        super(context);
        init(context);
    }

    public InternalBannerAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InternalBannerAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.o7navidad_banner_container, this);

        // Starting GONE means the first display through BannerAdDisplayChoreographer counts as an
        // on-screen change and sends its analytics event.
        setVisibility(GONE);
        bannerAdView = (FrameLayout) findViewById(R.id.o7navidad_banner_ad);
        adLabelContainer = (FrameLayout) findViewById(R.id.o7navidad_banner_ad_label_container);
        adLabel = (ImageView) findViewById(R.id.o7navidad_banner_ad_label);
    }

    public void hideContainer() {
        setVisibility(GONE);
    }

    public void setBannerAd(BannerAdAdapter bannerAdAdapter, View adapterView) {
        // The previous adapter is cleaned up before its view is removed; setting the same adapter
        // again still cleans it up first.
        if (currentShowingBannerAdAdapter != null) {
            currentShowingBannerAdAdapter.cleanup();
        }

        bannerAdView.removeAllViews();
        bannerAdView.addView(adapterView);

        // Runs after addView, which gives the view default layout params if it had none, so
        // adjustSize has params to change.
        BannerAdSizeAdjuster.getInstance().adjustSize(
                getContext(),
                adapterView.getLayoutParams(),
                bannerAdAdapter.getBannerAdSize(adapterView.getContext())
        );

        currentShowingBannerAdAdapter = bannerAdAdapter;
    }

    public void showContainer() {
        setVisibility(VISIBLE);

        invalidate();
    }

}
