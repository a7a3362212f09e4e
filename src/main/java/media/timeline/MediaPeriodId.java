package media.timeline;

public final class MediaPeriodId {
    public final int adGroupIndex;
    public final int adIndexInAdGroup;
    public final int nextAdGroupIndex;
    public final Object periodUid;
    public final long windowSequenceNumber;

    public MediaPeriodId(Object periodUid) {
        this(periodUid, -1L);
    }

    /**
     * Returns this unchanged when the uid already equals obj; periodUid must not be null.
     */
    public final MediaPeriodId copyWithPeriodUid(Object obj) {
        if (this.periodUid.equals(obj)) {
            return this;
        }
        Object obj2 = obj;
        return new MediaPeriodId(obj2, this.adGroupIndex, this.adIndexInAdGroup, this.windowSequenceNumber, this.nextAdGroupIndex);
    }

    public final boolean isAd() {
        // -1 marks a non-ad period; the shorter constructors set both ad indices to -1.
        return this.adGroupIndex != -1;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaPeriodId)) {
            return false;
        }
        MediaPeriodId other = (MediaPeriodId) obj;
        if (!(this.periodUid.equals(other.periodUid) && this.adGroupIndex == other.adGroupIndex && this.adIndexInAdGroup == other.adIndexInAdGroup && this.windowSequenceNumber == other.windowSequenceNumber && this.nextAdGroupIndex == other.nextAdGroupIndex)) {
            z = false;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // Hashes the same five fields that equals compares; windowSequenceNumber contributes only
        // its low 32 bits.
        return ((((((((this.periodUid.hashCode() + 527) * 31) + this.adGroupIndex) * 31) + this.adIndexInAdGroup) * 31) + ((int) this.windowSequenceNumber)) * 31) + this.nextAdGroupIndex;
    }

    /**
     * Defaults the ad indices and nextAdGroupIndex to -1.
     */
    public MediaPeriodId(Object obj, long j) {
        this(obj, -1, -1, j, -1);
    }

    public MediaPeriodId(Object obj, long j, int i) {
        this(obj, -1, -1, j, i);
    }

    public MediaPeriodId(Object obj, int i, int i2, long j, int i3) {
        this.periodUid = obj;
        this.adGroupIndex = i;
        this.adIndexInAdGroup = i2;
        this.windowSequenceNumber = j;
        this.nextAdGroupIndex = i3;
    }
}
