/*
 * Immutable holder of a window index, period index, format, track type, manifest uid and start and
 * end positions, all set once in the constructor. The notifiers in this package pass it as the
 * PeriodInfo argument of SourceEventListener's onLoadStarted and onLoadError.
 */
package media.timeline;

public final class PeriodInfo {
    public final long endPositionUs;
    public final io.bidmachine.media3.common.b_2 format;
    public final Object manifestUid;
    public final int periodIndex;
    public final long startPositionUs;
    public final int trackType;
    public final int windowIndex;

    public PeriodInfo(int windowIndex, int periodIndex, io.bidmachine.media3.common.b_2 format, int trackType, Object manifestUid, long startPositionUs, long endPositionUs) {
        this.windowIndex = windowIndex;
        this.periodIndex = periodIndex;
        this.format = format;
        this.trackType = trackType;
        this.manifestUid = manifestUid;
        this.startPositionUs = startPositionUs;
        this.endPositionUs = endPositionUs;
    }
}
