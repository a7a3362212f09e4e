// Stand-in for the Mintegral SDK's banner view (com.mbridge.msdk), which no registry serves: loads
// at once for any unit id (an empty one fails) or a won bid's markup (none: no fill), is a plain solid-colour view, and logs its
// impression once attached.
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MBBannerView extends FrameLayout {
    private BannerAdListener listener;
    private MBridgeIds ids;

    public MBBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0, 168, 132));
        setOnClickListener(v -> {
            if (listener != null) listener.onClick(ids);
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
        standin.AdBanner.sized(this, size.getWidth(), size.getHeight());
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener == null) return;
        if (ids == null || ids.getUnitId() == null || ids.getUnitId().isEmpty()) listener.onLoadFailed(ids, "EXCEPTION_UNIT_ID_EMPTY");
        else listener.onLoadSuccessed(ids);
    }

    /** A won bid's markup loads like the unit's own ad; none returns empty. */
    public void loadFromBid(String bid) {
        if (listener != null && (bid == null || bid.isEmpty())) listener.onLoadFailed(ids, "EXCEPTION_RETURN_EMPTY");
        else load();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) listener.onLogImpression(ids);
    }

    public void release() {
        listener = null;
    }
}
