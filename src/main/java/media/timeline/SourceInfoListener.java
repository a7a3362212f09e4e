/*
 * Callback that receives the source whose timeline was refreshed, together with that latest
 * timeline.
 */
package media.timeline;

import common.Timeline;

public interface SourceInfoListener {
    void onSourceInfoRefreshed(AbstractMediaSource source, Timeline latestTimeline);
}
