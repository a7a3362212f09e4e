/*
 * Serves a banner from local image resources without a network request. Each fetch builds a new
 * ImageView sized for the banner width, shows the next image from AdParams.O7Offline.bgndRes in
 * turn, forwards taps as ad clicks and reports load success. If there are no images, the fetch
 * fails with OTHER. getView returns the view from the last successful fetch.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;
import com.ixtenix.talkingfriends.ad.AdParams;

public class O7OfflineBannerAdapter extends BannerAdapter<O7OfflineBannerAdapter.GridParams>
{
    private ImageView adView;
    /**
     * Index of the next image in bgndRes. It grows by one on each successful fetch and wraps to 0
     * once it passes the end of the array.
     */
    private int currBgnd;


    public O7OfflineBannerAdapter(Context context, String placementId, O7AdType adType) {
        super(context, placementId, adType);
    }

    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        @Override
        protected String getParams() {
            return "";
        }
    }


    @Override
    public void fetch(Activity activity) {

        // The view is created and changed here, so fetch has to run on the UI thread.
        Util.ensureUiThread();

        // A null or empty resource array skips straight to the OTHER load failure at the end.
        if (AdParams.O7Offline.bgndRes != null && AdParams.O7Offline.bgndRes.length >= 1) {
            adView = new ImageView(activity);
            adView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Display display = activity.getWindowManager().getDefaultDisplay();

            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int width = getWidth();
            // Converts dp to pixels. With width 320 and density 2 the view is 640 by 100 px (50 dp
            // tall); any other width uses 90 dp, so 728 at density 1.5 gives 1092 by 135 px.
            float widthDP = width * metrics.density;
            float heightDP = (width == 320) ? 50 * metrics.density : 90 * metrics.density;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)widthDP, (int)heightDP);
            adView.setLayoutParams(params);

            adView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    O7OfflineBannerAdapter.super.onAdClicked();
                }
            });

            // Wrap before indexing so that a shorter array, or the end of the cycle, never runs
            // past the last image.
            if(currBgnd >= AdParams.O7Offline.bgndRes.length)
                currBgnd = 0;

            // The post-increment moves on to the next image for the following fetch.
            adView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), AdParams.O7Offline.bgndRes[currBgnd++]));

            // The two posts run in order on the view's message queue, so the view is hidden and
            // then shown again after fetch returns.
            if(adView.getVisibility() == View.VISIBLE)
            {
                adView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adView.setVisibility(View.GONE);
                    }
                });
                adView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            }

            super.onAdLoadSuccess();
            return;
        }

        // Reached only when there are no images to show.
        super.onAdLoadFailed(O7LoadStatus.OTHER);
    }


    @Override
    public View getView() {
        return adView;
    }

    @Override
    public String getPlacementId() {
        return "";
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams() {};
    }


}
