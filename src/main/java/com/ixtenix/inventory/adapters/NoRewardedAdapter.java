/*
 * Rewarded full-page adapter that never has an ad. fetch always reports a NO_FILL load failure,
 * and show always reports a show failure. Each failure is reported before its debug log line is
 * written.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public class NoRewardedAdapter extends FullpageAdapter<NoRewardedAdapter.GridParams> {
	
	private static final String TAG = Logger.createTag(NoRewardedAdapter.class);
	
    public NoRewardedAdapter(Context context, String placementId, O7AdType adType) {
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
		// NO_FILL marks the absence of an ad as no fill rather than as an error, so no reward flow
		// can begin.
		super.onAdLoadFailed(O7LoadStatus.NO_FILL);
		Logger.debug(TAG, "fetch()");
	}

	@Override
	public void show(Activity activity) {
		// No load ever succeeds, so any show attempt is reported as a failed show.
		super.onAdShowFail();
		Logger.debug(TAG, "show()");
	}


    @Override
    public String getPlacementId() {
        return "";
    }

    @Override
    protected NoRewardedAdapter.GridParams newGridParams() {
        return new NoRewardedAdapter.GridParams();
    }
}
