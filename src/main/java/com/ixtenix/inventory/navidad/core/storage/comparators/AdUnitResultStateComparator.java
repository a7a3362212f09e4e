/*
 * Orders ad unit results by the priority of their state, higher priority first; ties go to an
 * optional deeper comparator, and with none set, tied results compare as equal.
 */
package com.ixtenix.inventory.navidad.core.storage.comparators;

import com.ixtenix.inventory.navidad.core.storage.AdUnitResult;

import java.util.Comparator;

public class AdUnitResultStateComparator<T extends AdUnitResult> implements AdUnitResultComparator<T> {

    private Comparator<T> deepComparator;

    @Override
    public int compare(T adUnitOne, T adUnitTwo) {
        // A larger priority on the first result returns -1 so that it sorts earlier: priorities 3
        // and 1 give -1, and the priority-3 result comes first.
        if (adUnitOne.getState().priority > adUnitTwo.getState().priority) {
            return -1;
        } else if (adUnitOne.getState().priority < adUnitTwo.getState().priority) {
            return 1;
        } else if (deepComparator != null) {
            return deepComparator.compare(adUnitOne, adUnitTwo);
        } else return 0;
    }

    protected Comparator<T> getDeepComparator() {
        return deepComparator;
    }

    public void setDeeperComparator(Comparator<T> deepComparator) {
        this.deepComparator = deepComparator;
    }
}
