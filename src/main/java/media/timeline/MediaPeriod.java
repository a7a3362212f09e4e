package media.timeline;

import core.SeekParameters;

import trackselection.TrackSelection;

public interface MediaPeriod extends SequenceableLoader {
    long getAdjustedSeekPositionUs(long j, SeekParameters seekParameters);

    void maybeThrowPrepareError();

    void discardBuffer(long j);

    /**
     * Completion is reported later through callback.onPrepared, not by a return value.
     */
    void prepare(MediaPeriodCallback callback, long j);

    TrackGroupArray getTrackGroups();

    long seekToUs(long j);

    long readDiscontinuity();

    long selectTracks(TrackSelection[] selections,
                      boolean[] zArr,
                      SampleStream[] streams,
                      boolean[] z2,
                      long j);
}
