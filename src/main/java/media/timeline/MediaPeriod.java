/*
 * A media period adds preparation to SequenceableLoader, with the result reported through a
 * MediaPeriodCallback, along with track groups, track selection, seeking and buffer discarding.
 * selectTracks takes arrays of selections, flags and streams together with a position.
 */
package media.timeline;

import core.SeekParameters;

import trackselection.TrackSelection;

public interface MediaPeriod extends SequenceableLoader {
    long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);

    void maybeThrowPrepareError();

    void discardBuffer(long positionUs);

    void prepare(MediaPeriodCallback callback, long positionUs);

    TrackGroupArray getTrackGroups();

    long seekToUs(long positionUs);

    long readDiscontinuity();

    long selectTracks(TrackSelection[] selections,
                      boolean[] mayRetainStreamFlags,
                      SampleStream[] streams,
                      boolean[] streamResetFlags,
                      long positionUs);
}
