/*
 * Pairs an ad adapter with its ecpm and a mutable state that starts at READY. The adapter's loaded
 * and invalid state lists are fetched once and kept. BaseAdStorageController uses these lists to
 * decide which results count toward storage size and which to skip when counting per adapter.
 */
package com.ixtenix.inventory.navidad.core.storage;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;

import java.util.List;

/**
 * Class which is holding information about ad and ad unit adapter
 */
public class AdUnitResult<T extends AdAdapter> {

    protected final T adAdapter;

    private AdUnitResultStates state;
    private int ecpm;
    private List<AdUnitResultStates> storageLoadedStates;
    private List<AdUnitResultStates> storageLoadInvalidStates;

    public AdUnitResult(final T adAdapter, final int ecpm) {
        this.adAdapter = adAdapter;
        state = AdUnitResultStates.READY;
        this.ecpm = ecpm;
        // Both lists are taken from the adapter here, so a null adapter throws
        // NullPointerException at construction.
        storageLoadedStates = adAdapter.getStorageLoadedStates();
        storageLoadInvalidStates = adAdapter.getStorageLoadInvalidStates();

    }

    public T getAdAdapter() {
        return adAdapter;
    }

    /**
     * @return Ecpm generated for this result
     */
    public int getEcpm() {
        return this.ecpm;
    }

    /**
     * @return Current active state of this AdResult
     */
    public AdUnitResultStates getState() {
        return state;
    }

    public List<AdUnitResultStates> getStorageLoadInvalidStates() {
        return storageLoadInvalidStates;
    }

    public List<AdUnitResultStates> getStorageLoadedStates() {
        return storageLoadedStates;
    }

    public void setState(final AdUnitResultStates state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return adAdapter.getAdProviderId() + " : " + state.name();
    }

    /**
     * Expires the result whatever interval is passed, which drops it from the output of
     * BaseAdStorageController.retrieveAdResults.
     */
    public void updateShownTimeInterval(final long timeInterval) {
        state = AdUnitResultStates.EXPIRED;
    }

}
