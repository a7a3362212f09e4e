package com.ixtenix.inventory.api.adapter;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;

/**
 * API contract for a callback from a {@link AdProviderProxy} implementation.
 */
public interface AdProviderProxyCallback {
    /**
     * Callback for when an ad is clicked.
     */
    void adClicked();

    /**
     * Callback for when an ad is closed.
     */
    void adClosed();

    /**
     * Callback for when an ad has a successful impression.
     */
    void adImpression();

    /**
     * Callback for when an ad fails to load.
     *
     * @param errorCode        the error code identifying the failure reason
     * @param failureInfoLabel an error message specifying the failure reason
     */
    void adLoadFailed(AdAdapterLoadErrors errorCode, String failureInfoLabel);

    /**
     * Callback for when an ad is loaded.
     */
    void adLoaded();

    /**
     * Callback for when an ad is rewarded.
     */
    void adRewarded();

    /**
     * Callback for when an ad fails to show.
     *
     * @param errorCode        the error code identifying the failure reason
     * @param failureInfoLabel an error message specifying the failure reason
     */
    void adShowFailed(AdAdapterShowErrors errorCode, String failureInfoLabel);
}
