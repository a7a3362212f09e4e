package com.ixtenix.inventory.navidad.core.storage.comparators;

import com.ixtenix.inventory.navidad.core.storage.AdUnitResult;

import java.util.Comparator;

/** Orders stored ads of the same state; the first is handed out. */
public interface AdUnitResultComparator<T extends AdUnitResult> extends Comparator<T> {
}
