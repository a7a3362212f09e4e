/*
 * Keeps a lock-guarded list of ad unit results and lets callers add, count, expire and retrieve
 * them, notifying java.util.Observable observers when results are added or states change. Every
 * read or write of the list takes adStorageLock. Retrieval copies the list under the lock and
 * sorts the copy outside it, so sorting does not hold the lock. Counting relies on each result's
 * own loaded and invalid state lists, while retrieval and per-selection expiry test for EXPIRED
 * directly. Subclasses supply fireDismissedEvent and may replace the state comparator used for
 * ordering.
 */
package com.ixtenix.inventory.navidad.core.storage;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.storage.comparators.AdUnitResultComparator;
import com.ixtenix.inventory.navidad.core.storage.comparators.AdUnitResultStateComparator;
import com.ixtenix.inventory.navidad.core.storage.observers.AdObserverActions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base AdStorageController implementations which all other storage clients will extend.
 */
public abstract class BaseAdStorageController<T extends AdUnitResult> extends Observable implements AdStorageController<T> {

    /**
     * The debug calls check results and adapters for null before reading provider ids, so the
     * logging itself does not throw on null input.
     */
    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");

    /**
     * Results are kept in insertion order, and every access goes through adStorageLock because
     * ArrayList is not thread-safe; null entries can be added and are skipped by getStorageSize
     * and retrieveAdResults.
     */
    private List<T> adStorage = new ArrayList<>();
    private Lock adStorageLock = new ReentrantLock();
    /**
     * This comparator is shared by all retrieveAdResults calls, and its deeper comparator is
     * replaced on every sort, so it is only used inside a block synchronized on itself.
     */
    private AdUnitResultStateComparator<T> adUnitResultStateComparator = new AdUnitResultStateComparator<>();

    private void notifyAdResultAdded() {
        // setChanged must come first; without it, Observable.notifyObservers does nothing.
        setChanged();
        notifyObservers(AdObserverActions.AD_UNIT_RESULT_ADDED_TO_STORAGE);
    }

    @Override
    public void addAdResult(final T adResult) {
        LOGGER.debug("addAdResult(AdResult - {}) - Entry", (adResult != null && adResult.getAdAdapter() != null ? adResult.getAdAdapter().getAdProviderId() : null));
        adStorageLock.lock();
        try {
            adStorage.add(adResult);
        } finally {
            adStorageLock.unlock();
        }
        // Observers are notified after the lock is released, so other threads are not kept waiting
        // on the list while observers run.
        notifyAdResultAdded();
        LOGGER.debug("addAdResult() - Exit");
    }

    @Override
    public void expireAdResultForSelection(final long selectionId, final String adSelectorId) {
        adStorageLock.lock();
        try {
            for (T adUnitResult : adStorage) {
                // Only non-expired results whose adapter has a request context with the same
                // selection id match; results without a request context are never expired here.
                if (adUnitResult.getState() != AdUnitResultStates.EXPIRED && adUnitResult.getAdAdapter().getRequestContext() != null
                        && selectionId == adUnitResult.getAdAdapter().getRequestContext().getSelectionId()) {
                    boolean selectorCheck = true;
                    // With a null adSelectorId, every matching result of the selection expires.
                    // For example, selection 7 with selector "a" expires only those results of
                    // selection 7 whose provider id is exactly "a", compared case-sensitively.
                    if (adSelectorId != null) {
                        // if adSelectorId is provided we need to match it too
                        selectorCheck = adSelectorId.equals(adUnitResult.getAdAdapter().getAdProviderId());
                    }
                    if (selectorCheck) {
                        adUnitResult.setState(AdUnitResultStates.EXPIRED);
                        LOGGER.debug("Ad result expired for selection {} {}", selectionId, adSelectorId);
                    }
                }
            }
        } finally {
            adStorageLock.unlock();
        }
    }

    /**
     * Called by onUpdateAdUnitResult while adStorageLock is held. Because the lock is reentrant,
     * an implementation can call back into this controller on the same thread, while other threads
     * wait until it returns.
     */
    protected abstract void fireDismissedEvent(AdAdapter adapter);

    @Override
    public int getAdResultCount(final AdUnitResultStates adUnitResultState) {
        int cnt = 0;
        adStorageLock.lock();
        try {
            for (T _adUnitResult : adStorage) {
                if (_adUnitResult.getState() == adUnitResultState) {
                    cnt++;
                }
            }
        } finally {
            adStorageLock.unlock();
        }
        return cnt;
    }

    @Override
    public List<T> getStorage() {
        adStorageLock.lock();
        try {
            // Returns a snapshot: adding to or removing from the returned list leaves adStorage
            // untouched, but the elements are the stored objects, so setState on them changes
            // stored state.
            return new CopyOnWriteArrayList<T>(adStorage);
        } finally {
            adStorageLock.unlock();
        }
    }

    @Override
    public int getStorageSize() {
        int size = 0;
        adStorageLock.lock();
        try {
            for (T adUnitResult : adStorage) {
                // A result counts only when its current state appears in its own loaded-states
                // list, so each adapter decides what counts as loaded; StorageSizeOneStopCondition
                // reads this count through SelectionContext.getCurrentStorageSize.
                if (adUnitResult != null && adUnitResult.getStorageLoadedStates().contains(adUnitResult.getState())) {
                    size++;
                }
            }
        } finally {
            adStorageLock.unlock();
        }
        return size;
    }

    @Override
    public int getStorageSizeForAdapter(final AdAdapter adAdapter) {
        int cnt = 0;
        adStorageLock.lock();
        try {
            for (T adUnitResult : adStorage) {
                // Results in a state their adapter lists as invalid are skipped before any name
                // check.
                if (adUnitResult.getStorageLoadInvalidStates().contains(adUnitResult.getState())) {
                    // ignore this ad_unit_result
                    continue;
                } else if (adUnitResult.getAdAdapter().useAdProviderIdForStorageCount()) {
                    // we are gonna check network name and ad provider id
                    if (adUnitResult.getAdAdapter().getAdNetworkName().equalsIgnoreCase(adAdapter.getAdNetworkName())
                            && adUnitResult.getAdAdapter().getAdProviderId().equalsIgnoreCase(adAdapter.getAdProviderId())) {
                        // The stored result's adapter, not the argument, picks the rule; when it
                        // uses the provider id, network name and provider id must both match
                        // ignoring case, so a stored "X"/"p1" counts for an argument of "x"/"P1"
                        // but not for "x"/"p2".
                        cnt++;
                    }
                } else {
                    // otherwise just check network name
                    if (adUnitResult.getAdAdapter().getAdNetworkName().equalsIgnoreCase(adAdapter.getAdNetworkName())) {
                        // Otherwise, any stored result from the same network counts, whatever its
                        // provider id.
                        cnt++;
                    }
                }
            }
        } finally {
            adStorageLock.unlock();
        }
        return cnt;
    }

    protected void notifyStateChanged() {
        setChanged();
        notifyObservers(AdObserverActions.AD_UNIT_RESULT_STATE_CHANGED);
    }

    @Override
    public void onUpdateAdUnitResult(final T adUnitResult) {
        LOGGER.debug("onUpdateAdUnitResult(AdUnitResultComparator - {}) - Entry",
                (adUnitResult != null && adUnitResult.getAdAdapter() != null ? adUnitResult.getAdAdapter().getAdProviderId() : null));
        // A null update, or storage with no loaded results, raises a state-changed notification;
        // getStorageSize takes and releases the lock before the expiry pass below takes it again.
        if (adUnitResult == null || getStorageSize() == 0) {
            notifyStateChanged();
        }
        // handle auto expiring of other ads
        if (adUnitResult == null || adUnitResult.getState() == AdUnitResultStates.DISPLAYED) {
            // clear ads that are in completed state
            adStorageLock.lock();
            try {
                // Runs when the update is null or reports a displayed ad. Every COMPLETED result
                // is marked EXPIRED and reported as dismissed, so two completed results produce
                // two fireDismissedEvent calls; results in other states stay as they are.
                for (T _adUnitResult : adStorage) {
                    if (_adUnitResult.getState() == AdUnitResultStates.COMPLETED) {
                        // expire this one
                        LOGGER.debug("Ad unit state changed to {}", AdUnitResultStates.EXPIRED);
                        _adUnitResult.setState(AdUnitResultStates.EXPIRED);
                        // fire dismissed event also for this one
                        T adAdapter = _adUnitResult;
                        fireDismissedEvent(adAdapter.getAdAdapter());
                    }
                }
            } finally {
                adStorageLock.unlock();
            }
        }
        LOGGER.debug("onUpdateAdUnitResult() - Exit");
    }

    @Override
    public void registerObserver(final Observer observer) {
        // Observers receive an AdObserverActions value as the notification argument, telling an
        // addition apart from a state change.
        addObserver(observer);
    }

    @Override
    public T retrieveAdResult(final AdUnitResultComparator<T> comparator) {
        LOGGER.debug("retrieveAdResult(AdUnitResultComparator - {}) - Entry", (comparator != null ? comparator.getClass().getSimpleName() : "is null"));
        T adAdapter = null;
        // retrieveAdResults already drops null and EXPIRED entries, so the first element is the
        // top live result under the state comparator; the result is null when storage is empty or
        // holds only null or expired entries.
        List<T> adResults = retrieveAdResults(comparator);
        // fetch only first result from storage
        if (adResults != null && !adResults.isEmpty()) {
            adAdapter = adResults.get(0);
        }
        LOGGER.debug("retrieveAdResult(AdResult - {}) - Exit",
                (adAdapter != null && adAdapter.getAdAdapter() != null ? adAdapter.getAdAdapter().getAdProviderId() : null));
        return adAdapter;
    }

    @Override
    public List<T> retrieveAdResults(final AdUnitResultComparator<T> comparator) {
        LOGGER.debug("retrieveAdResults(AdUnitResultComparator - {}) - Entry", (comparator != null ? comparator.getClass().getSimpleName() : "is null"));
        List<T> copyStorage = null;
        adStorageLock.lock();
        try {
            // Copying under the lock and sorting outside it keeps the lock held only briefly;
            // later changes to adStorage do not affect this call.
            copyStorage = new ArrayList<>(adStorage);
        } finally {
            adStorageLock.unlock();
        }

        List<T> adResults = null;
        int size = copyStorage.size();
        if (size > 0) {
            // Only lists of two or more entries are sorted.
            if (size > 1) {
                AdUnitResultStateComparator<T> stateComparator = adUnitResultStateComparator;
                // The deeper comparator is set and used inside one synchronized block, so a
                // concurrent call cannot replace it mid-sort; the comparator argument is passed on
                // exactly as given.
                synchronized (stateComparator) {
                    stateComparator.setDeeperComparator(comparator);
                    Collections.sort(copyStorage, stateComparator);
                }
            }
            // Filtering happens after sorting, so the results that are kept stay in sorted order.
            adResults = new ArrayList<T>();
            for (T adUnitResult : copyStorage) {
                // filter out null and expired ads
                if (adUnitResult != null && adUnitResult.getState() != AdUnitResultStates.EXPIRED) {
                    adResults.add(adUnitResult);
                }
            }
        }
        LOGGER.debug("retrieveAdResults(AdResults - {}) - Exit", (adResults != null ? adResults.toArray() : null));
        // Returns null when storage was empty, but an empty list when every entry was null or
        // expired.
        return adResults;
    }

    /**
     * Affects later retrievals only; a retrieval already inside the synchronized block keeps using
     * the comparator it read and locked.
     */
    protected void setAdUnitResultStateComparator(final AdUnitResultStateComparator<T> stateComparator) {
        adUnitResultStateComparator = stateComparator;
    }

}
