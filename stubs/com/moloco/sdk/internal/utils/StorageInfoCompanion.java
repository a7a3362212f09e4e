// Stand-in for the companion of the Moloco SDK's StorageInfo, which no registry serves:
// StorageInfo only makes it, through Kotlin's synthetic constructor.
package com.moloco.sdk.internal.utils;

public final class StorageInfoCompanion {

    public StorageInfoCompanion(Object marker) {
    }
}
