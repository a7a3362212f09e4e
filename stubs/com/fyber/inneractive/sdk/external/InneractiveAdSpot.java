// Part of the Fyber Marketplace SDK stand-in (com.fyber.inneractive.sdk.external): one ad spot. A
// request, or a won bid's markup, answers at once (on the main thread) with a plain ad once the SDK
// is started; an empty spot id or markup fails. A shown or destroyed spot is no longer ready.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private RequestListener requestListener;
    private final List<InneractiveUnitController> controllers = new ArrayList<>();
    private boolean ready;

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void addUnitController(InneractiveUnitController controller) {
        controllers.add(controller);
        controller.spot = this;
    }

    public void requestAd(InneractiveAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (requestListener == null) return;
            if (!InneractiveAdManager.isInitialized()) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.SDK_NOT_INITIALIZED);
            } else if (request.spotId == null || request.spotId.isEmpty()) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.INVALID_INPUT);
            } else {
                ready = true;
                requestListener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    /** Loads a won bid's markup: it answers like a request, an empty markup having no fill. */
    public void loadAd(String markup) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (requestListener == null) return;
            if (!InneractiveAdManager.isInitialized()) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.SDK_NOT_INITIALIZED);
            } else if (markup == null || markup.isEmpty()) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
            } else {
                ready = true;
                requestListener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    void spend() {
        ready = false;
    }

    public void destroy() {
        ready = false;
        requestListener = null;
        controllers.clear();
    }
}
