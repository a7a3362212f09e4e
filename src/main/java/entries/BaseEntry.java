package entries;

// The base of app.data.TimedEntry, made with the most entries it may hold; no caller reads a member of it.
public class BaseEntry {
    public BaseEntry(int maxEntries) {
    }
}
