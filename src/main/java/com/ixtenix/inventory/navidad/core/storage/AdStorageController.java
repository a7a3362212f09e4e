package com.ixtenix.inventory.navidad.core.storage;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.storage.comparators.AdUnitResultComparator;

import java.util.List;
import java.util.Observer;

/** The loaded ads of an ad unit, waiting to be shown, with their states. */
public interface AdStorageController<T extends AdUnitResult> {
    void addAdResult(T adResult);

    void expireAdResultForSelection(long selectionId, String adSelectorId);

    int getAdResultCount(AdUnitResultStates adUnitResultState);

    List<T> getStorage();

    /** How many stored ads are in a state their adapter counts as loaded. */
    int getStorageSize();

    int getStorageSizeForAdapter(AdAdapter adAdapter);

    void onUpdateAdUnitResult(T adUnitResult);

    void registerObserver(Observer observer);

    T retrieveAdResult(AdUnitResultComparator<T> comparator);

    List<T> retrieveAdResults(AdUnitResultComparator<T> comparator);
}
