/*
 * Immutable key for a media period: a period uid plus ad group, ad index, window sequence number
 * and next ad group, where -1 marks any of the three ints as unset. equals and hashCode cover all
 * five fields, so ids built by different constructors match whenever their values agree.
 */
package media.timeline;

public final class MediaPeriodId {
    public final int adGroupIndex;
    public final int adIndexInAdGroup;
    public final int nextAdGroupIndex;
    public final Object periodUid;
    public final long windowSequenceNumber;

    public MediaPeriodId(Object periodUid) {
        // Both ad indices, the window sequence number and nextAdGroupIndex all become -1.
        this(periodUid, -1L);
    }

    /**
     * Returns this unchanged when the uid already equals newPeriodUid; periodUid must not be null.
     */
    public final MediaPeriodId copyWithPeriodUid(Object newPeriodUid) {
        if (this.periodUid.equals(newPeriodUid)) {
            return this;
        }
        return new MediaPeriodId(newPeriodUid, this.adGroupIndex, this.adIndexInAdGroup, this.windowSequenceNumber, this.nextAdGroupIndex);
    }

    /**
     * True for any adGroupIndex other than -1, including other negative values.
     */
    public final boolean isAd() {
        return this.adGroupIndex != -1;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean same = true;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaPeriodId)) {
            return false;
        }
        MediaPeriodId other = (MediaPeriodId) obj;
        // periodUid.equals is called on this id's uid, so a null uid here throws rather than
        // returning false.
        if (!(this.periodUid.equals(other.periodUid) && this.adGroupIndex == other.adGroupIndex && this.adIndexInAdGroup == other.adIndexInAdGroup && this.windowSequenceNumber == other.windowSequenceNumber && this.nextAdGroupIndex == other.nextAdGroupIndex)) {
            same = false;
        }
        return same;
    }

    @Override
    public final int hashCode() {
        // The window sequence number is cut to its low 32 bits, so ids that differ only in the
        // high bits share a hash but still compare unequal.
        return ((((((((this.periodUid.hashCode() + 527) * 31) + this.adGroupIndex) * 31) + this.adIndexInAdGroup) * 31) + ((int) this.windowSequenceNumber)) * 31) + this.nextAdGroupIndex;
    }

    public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
        this(periodUid, -1, -1, windowSequenceNumber, -1);
    }

    public MediaPeriodId(Object periodUid, long windowSequenceNumber, int nextAdGroupIndex) {
        this(periodUid, -1, -1, windowSequenceNumber, nextAdGroupIndex);
    }

    public MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber, int nextAdGroupIndex) {
        this.periodUid = periodUid;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
        this.windowSequenceNumber = windowSequenceNumber;
        this.nextAdGroupIndex = nextAdGroupIndex;
    }
}
