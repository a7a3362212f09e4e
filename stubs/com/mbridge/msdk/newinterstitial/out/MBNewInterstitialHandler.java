// Stand-in for the Mintegral SDK's interstitial handler (com.mbridge.msdk), which no registry
// serves: loads at once for any unit id (an empty one fails) or, through MBBidNewInterstitialHandler,
// a won bid's markup, shows a plain full-screen colour over
// the activity, reports shown, and closed when tapped or played out.
package com.mbridge.msdk.newinterstitial.out;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import standin.AdScreen;

public class MBNewInterstitialHandler {
    private final Context context;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener == null) return;
        if (ids.getUnitId() == null || ids.getUnitId().isEmpty()) {
            listener.onResourceLoadFail(ids, "EXCEPTION_UNIT_ID_EMPTY");
            return;
        }
        ready = true;
        listener.onLoadCampaignSuccess(ids);
        listener.onResourceLoadSuccess(ids);
    }

    /** A won bid's markup loads like the unit's own ad; none returns empty. */
    void loadBid(String bid) {
        if (listener != null && (bid == null || bid.isEmpty())) listener.onResourceLoadFail(ids, "EXCEPTION_RETURN_EMPTY");
        else load();
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready || !(context instanceof Activity)) {
            if (listener != null) listener.onShowFail(ids, "NOT_READY");
            return;
        }
        ready = false;
        Activity activity = (Activity) context;
        AdScreen.show(activity, Color.rgb(0, 120, 100), completed -> {
            if (listener == null) return;
            if (completed) listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(false));
        });
        if (listener != null) listener.onAdShow(ids);
    }
}
