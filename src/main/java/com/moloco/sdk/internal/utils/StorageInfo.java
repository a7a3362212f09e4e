/*
 * Immutable pair of available and total storage sizes in bytes, with value-based equality, hashing
 * and a readable text form.
 */
package com.moloco.sdk.internal.utils;

import A.r_2;

public final class StorageInfo {
    public final long availableBytes;
    public final long totalBytes;

    static {
        new StorageInfoCompanion(null);
    }

    public StorageInfo(long availableBytes, long totalBytes) {
        this.availableBytes = availableBytes;
        this.totalBytes = totalBytes;
    }

    /**
     * Copy with defaults: bit 1 of mask keeps the old availableBytes and bit 2 keeps the old
     * totalBytes. For example, mask 1 with totalBytes 500 copies availableBytes from the source
     * and sets totalBytes to 500. marker is ignored.
     */
    public static StorageInfo copy$default(StorageInfo storageInfo, long availableBytes, long totalBytes, int mask, Object marker) {
        if ((mask & 1) != 0) {
            availableBytes = storageInfo.availableBytes;
        }
        if ((mask & 2) != 0) {
            totalBytes = storageInfo.totalBytes;
        }
        return new StorageInfo(availableBytes, totalBytes);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StorageInfo)) {
            return false;
        }
        StorageInfo storageInfo = (StorageInfo) obj;
        return this.availableBytes == storageInfo.availableBytes && this.totalBytes == storageInfo.totalBytes;
    }

    @Override
    public final int hashCode() {
        long available = this.availableBytes;
        long total = this.totalBytes;
        // Folds each long into an int by XORing its high and low halves, as Long.hashCode does,
        // then combines the two as available times 31 plus total, so equal pairs hash equally.
        return (((int) (available ^ (available >>> 32))) * 31) + ((int) (total ^ (total >>> 32)));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("StorageInfo(availableBytes=");
        sb.append(this.availableBytes);
        sb.append(", totalBytes=");
        return r_2.z(sb, this.totalBytes, ')');
    }
}
