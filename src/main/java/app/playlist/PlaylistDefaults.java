/*
 * Holds one shared PurchaseStorage, built with a null argument, as a static default.
 */
package app.playlist;

public abstract class PlaylistDefaults {
    public static final PurchaseStorage defaults = new PurchaseStorage(null);
}
