// Part of the stand-in for the JW Player SDK (not served): a media provider (repackaged as providers) that its
// lifecycle observer marks inactive on pause and destroys on destroy; it holds no media.
package providers;

public class MediaProvider {
    public boolean active;

    public void destroy() {
    }
}
