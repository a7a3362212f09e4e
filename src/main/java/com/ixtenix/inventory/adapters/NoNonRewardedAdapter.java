/*
 * Full-page adapter that never has an ad. Each fetch fails with NO_FILL and each show fails, so
 * callers get a failure event from either call without any network request.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.interfaces.O7LoadStatus;

public class NoNonRewardedAdapter extends FullpageAdapter<NoNonRewardedAdapter.GridParams> {

	private static final String TAG = Logger.createTag(NoNonRewardedAdapter.class);
	
    public NoNonRewardedAdapter(Context context, String placementId, O7AdType adType) {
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
		Logger.debug(TAG, "fetch()");
		// NO_FILL marks the absence of an ad as no fill rather than as an error.
		super.onAdLoadFailed(O7LoadStatus.NO_FILL);
	}

	@Override
	public void show(Activity activity) {
		Logger.debug(TAG, "show()");
		// No load ever succeeds, so any show attempt is reported as a failed show.
		super.onAdShowFail();
	}


    @Override
    public String getPlacementId() {
        return "";
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }
}
