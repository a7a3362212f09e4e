// Stand-in for the Mintegral SDK's rewarded video handler (com.mbridge.msdk), which no registry
// serves: loads at once for any unit id (an empty one fails) or, through MBBidRewardVideoHandler, a
// won bid's markup, shows a plain full-screen colour over
// the activity, reports shown, video complete when it plays to its end (a tap ends it early), then
// closed with whether the reward was earned.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import standin.AdScreen;

public class MBRewardVideoHandler {
    private final Context context;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener == null) return;
        if (ids.getUnitId() == null || ids.getUnitId().isEmpty()) {
            listener.onVideoLoadFail(ids, "EXCEPTION_UNIT_ID_EMPTY");
            return;
        }
        ready = true;
        listener.onVideoLoadSuccess(ids);
        listener.onLoadSuccess(ids);
    }

    /** A won bid's markup loads like the unit's own ad; none returns empty. */
    void loadBid(String bid) {
        if (listener != null && (bid == null || bid.isEmpty())) listener.onVideoLoadFail(ids, "EXCEPTION_RETURN_EMPTY");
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
        AdScreen.show(activity, Color.rgb(0, 168, 132), completed -> {
            if (listener == null) return;
            if (completed) listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(completed));
        });
        if (listener != null) listener.onAdShow(ids);
    }

    public void clearVideoCache() {
    }
}
