/*
 * Banner adapter that never serves an ad: each fetch reports a NO_FILL load failure, and the
 * adapter has no view and an empty placement id.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public class NoBannerBannerAdapter extends BannerAdapter<NoBannerBannerAdapter.GridParams> {

    public NoBannerBannerAdapter(Context context, String placementId, O7AdType adType) {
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
        super.onAdLoadFailed(O7LoadStatus.NO_FILL);
    }


    @Override
    public View getView() {
        // No load ever succeeds, so there is never a view to hand out.
        return null;
    }

    @Override
    public String getPlacementId() {
        return "";
    }

    @Override
    protected NoBannerBannerAdapter.GridParams newGridParams() {
        return new NoBannerBannerAdapter.GridParams() {};
    }
}
