/*
 * Adds a public mutable timestamp to BaseEntry and passes the entry limit to the superclass.
 */
package app.data;

import entries.BaseEntry;

public final class TimedEntry extends BaseEntry {
    public long timestamp;
    public TimedEntry(int maxEntries) {
        super(maxEntries);
    }
}
