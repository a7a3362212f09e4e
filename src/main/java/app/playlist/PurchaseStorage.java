package app.playlist;

// The shared instance that PlaylistDefaults makes once, with a null argument; it holds nothing.
public final class PurchaseStorage {
    public PurchaseStorage(Object unused) {
    }
}
