/*
 * Extends LoaderCallback with onPrepared, which is handed a MediaPeriod.
 */
package media.timeline;

public interface MediaPeriodCallback extends LoaderCallback {
    void onPrepared(MediaPeriod mediaPeriod);
}
