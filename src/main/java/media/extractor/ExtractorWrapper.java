/*
 * Wraps one object and one long under a numeric type code, so a single class can act as several
 * unrelated adapters: an input view whose positions and length are measured from a start offset, a
 * shifted time mark, a segment index over chunk arrays, a forwarding extractor output, success and
 * failure listeners, a chained bit set, and an exception collector with a deadline. Each method
 * casts object to the type its role expects and reads value in that role's sense, so a call
 * outside the role fails with a ClassCastException or misreads value.
 */
package media.extractor;

import android.os.SystemClock;

import chunk.ChunkIndex;
import chunk.ChunkInput;
import chunk.MediaCodecCallback;
import chunk.MediaFormatHolder;
import chunk.MediaSourceCallback;
import chunk.MediaTrack;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.measurement.internal.zzgq;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import extraction.ExtractorInput;
import extraction.ExtractorOutput;
import extraction.SeekMap;
import extraction.TrackOutput;

import formats.FormatCallbackAdapter;

import inpututil.InputAssertions;

import mediautil.ArrayUtil;
import mediautil.Checks;

import metadata.MetadataOutput;

import sdk.Utils;

import seeking.SeekMapAdapter;

import segments.SegmentUrl;

import stream.SeekableInput;
import stream.StreamInput;
import stream.StreamTrack;
import stream.TrackCallback;
import stream.TrackedInput;

import time.TimeMark;
import time.Timeout;

import tracking.TrackCallbackAdapter;

import validation.StreamAssertions;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public final class ExtractorWrapper implements ElapsedSource, OnFailureListener, SeekableInput, TrackedInput, OnSuccessListener, MediaSourceCallback, MediaCodecCallback, TimeMark, ExtractorInput, ExtractorOutput {

    /**
     * Role-dependent slot: the wrapped input, output, time mark, chunk index, queue or listener
     * target; the next bit-set node; or the pending exception.
     */
    public Object object;
    /**
     * Role code fixed at construction; the int constructor and toString treat 6 as a bit-set node,
     * and several forwarding methods switch on 4, 5, 8 and 9.
     */
    public final int type;
    /**
     * Role-dependent number: a start offset subtracted from positions, a time shift, 64 bits of a
     * bit-set node, or an exception deadline in elapsed-realtime milliseconds.
     */
    public long value;

    /**
     * Stores the three fields as given; the next constructor does the same with object and value
     * swapped in the parameter list.
     */
    public ExtractorWrapper(long value, Object object, int type) {
        this.type = type;
        this.value = value;
        this.object = object;
    }

    public ExtractorWrapper(Object object, long value, int type) {
        this.type = type;
        this.object = object;
        this.value = value;
    }

    /**
     * Type 3 holds a non-null clock; value stays at its default of zero.
     */
    public ExtractorWrapper(Clock clock) {
        this.type = 3;
        Preconditions.checkNotNull(clock);
        this.object = clock;
    }

    /**
     * Type 4 view over a stream input starting at start; requiring the input to be at or past
     * start keeps the relative position from starting negative, e.g. an input at 500 with start
     * 200 reports position 300.
     */
    public ExtractorWrapper(StreamInput streamInput, long start) {
        this.type = 4;
        this.object = streamInput;
        StreamAssertions.checkArgument(streamInput.position >= start);
        this.value = start;
    }

    /**
     * Same offset view as the stream-input constructor, over a chunk input, under type 8.
     */
    public ExtractorWrapper(ChunkInput chunkInput, long start) {
        this.type = 8;
        this.object = chunkInput;
        Checks.checkArgument(chunkInput.position >= start);
        this.value = start;
    }

    /**
     * Type 11 offset view over a generic extractor input; methods switching on 4 and 8 reach it
     * through their default branch.
     */
    public ExtractorWrapper(ExtractorInput extractorInput, long start) {
        this.type = 11;
        this.object = extractorInput;
        InputAssertions.checkArgument(extractorInput.getPosition() >= start);
        this.value = start;
    }

    /**
     * Time mark shifted by value, stored under type 10; plus creates its results through this
     * constructor.
     */
    public ExtractorWrapper(TimeMark mark, long value) {
        this(mark, value, 10);
    }

    /**
     * Type 6 makes an empty bit-set node with no child.
     */
    public ExtractorWrapper(int type) {
        this.type = type;
        switch (type) {
            case 6:
                this.value = 0L;
                return;
            default:
                return;
        }
    }

    @Override
    public int readTo(int target, int offset, byte[] destination) throws IOException {
        return ((ExtractorInput) this.object).readTo(target, offset, destination);
    }

    @Override
    public boolean advancePeekPosition(int length, boolean allowEndOfInput) throws IOException {
        return ((ExtractorInput) this.object).advancePeekPosition(length, allowEndOfInput);
    }

    /**
     * Elapsed time of the wrapped mark with value taken off through Timeout.minus, so a larger
     * shift reports less elapsed time.
     */
    @Override
    public long elapsedNow() {
        return Timeout.minus(((TimeMark) this.object).elapsedNow(), this.value);
    }

    /**
     * Picks the interface to forward to by type: 5 goes to a metadata output, 9 to a media codec
     * callback, any other type to an extractor output.
     */
    @Override
    public void endTracks() {
        switch (this.type) {
            case 5:
                ((MetadataOutput) this.object).endTracks();
                break;
            case 9:
                ((MediaCodecCallback) this.object).endTracks();
                break;
            default:
                ((ExtractorOutput) this.object).endTracks();
        }
    }

    /**
     * The wrapped callback receives a FormatCallbackAdapter built around this wrapper and the
     * holder, not the holder itself.
     */
    @Override
    public void bindOutput(MediaFormatHolder outputBuffer) {
        FormatCallbackAdapter adapter = new FormatCallbackAdapter(this, outputBuffer, outputBuffer);
        ((MediaCodecCallback) this.object).bindOutput(adapter);
    }

    /**
     * Segment source over a chunk index: the count is the number of chunks whatever the load
     * metadata and download position, and segments are numbered from zero, as both first-segment
     * methods return.
     */
    @Override
    public long getAvailableSegmentCount(long currentLoadMetadata, long downloadPosition) {
        return (long) ((ChunkIndex) this.object).length;
    }

    /**
     * The segment number is narrowed to int and used directly as an array index, so numbers
     * outside 0 to length minus 1 throw; segmentCount is not consulted.
     */
    @Override
    public long getDurationUs(long segmentNumber, long segmentCount) {
        return ((ChunkIndex) this.object).durationsUs[(int) segmentNumber];
    }

    @Override
    public long getFirstAvailableSegmentNum(long periodDurationUs, long nowTimeUs) {
        return 0L;
    }

    @Override
    public long getFirstSegmentNum() {
        return 0L;
    }

    /**
     * Length as seen from the start offset: a stream length of 1000 with a start of 200 gives 800.
     */
    @Override
    public long getLength() {
        long length;
        switch (this.type) {
            case 4:
                length = ((StreamInput) this.object).streamLength - this.value;
                return length;
            case 8:
                length = ((ChunkInput) this.object).streamLength - this.value;
                return length;
            default:
                length = ((ExtractorInput) this.object).getLength() - this.value;
                return length;
        }
    }

    @Override
    public long getNextSegmentAvailableTimeUs(long periodDurationUs, long nowTimeUs) {
        return -9223372036854775807L;
    }

    /**
     * Peek position relative to start, e.g. 350 on the underlying input with a start of 200 gives
     * 150; getPosition subtracts the same way.
     */
    @Override
    public long getPeekPosition() {
        switch (this.type) {
            case 4:
                return ((StreamInput) this.object).getPeekPosition() - this.value;
            case 8:
                return ((ChunkInput) this.object).getPeekPosition() - this.value;
            default:
                return ((ExtractorInput) this.object).getPeekPosition() - this.value;
        }
    }

    @Override
    public long getPosition() {
        switch (this.type) {
            case 4:
                return ((StreamInput) this.object).position - this.value;
            case 8:
                return ((ChunkInput) this.object).position - this.value;
            default:
                return ((ExtractorInput) this.object).getPosition() - this.value;
        }
    }

    @Override
    public long getSegmentCount(long totalSegmentCount) {
        return (long) ((ChunkIndex) this.object).length;
    }

    /**
     * Searches in the index's own time base by adding value, which getTimeUs subtracts again: with
     * a value of 500, a request for 3000 searches timesUs for 3500. periodDurationUs is not used.
     */
    @Override
    public long getSegmentNum(long timeUs, long periodDurationUs) {
        ChunkIndex index = (ChunkIndex) this.object;
        return ArrayUtil.binarySearchFloor(index.timesUs, (timeUs + this.value), true);
    }

    /**
     * Describes the segment as a byte range taken from the chunk index at the given number, with a
     * null first argument in place of a URL string.
     */
    @Override
    public SegmentUrl getSegmentUrl(long number) {
        ChunkIndex indexSource = (ChunkIndex) this.object;
        return new SegmentUrl(null, indexSource.offsets[(int) number], indexSource.sizes[(int) number]);
    }

    /**
     * Chunk start time moved back by value, the inverse of the shift in getSegmentNum.
     */
    @Override
    public long getTimeUs(long number) {
        ChunkIndex index = (ChunkIndex) this.object;
        return index.timesUs[(int) number] - this.value;
    }

    /**
     * Wraps the callback in a TrackCallbackAdapter tied to this wrapper before handing it to the
     * wrapped metadata output.
     */
    @Override
    public void setTrackCallback(TrackCallback callback) {
        TrackCallbackAdapter adapter = new TrackCallbackAdapter(this, callback);
        ((MetadataOutput) this.object).setTrackCallback(adapter);
    }

    @Override
    public boolean isExplicit() {
        return true;
    }

    /**
     * The wrapped output receives a SeekMapAdapter built around this wrapper and the given map, so
     * seek lookups go through the adapter rather than the raw map.
     */
    @Override
    public void seekMap(SeekMap seekMap) {
        SeekMap callbackAdapter = new SeekMapAdapter(this, seekMap, seekMap);
        ((ExtractorOutput) this.object).seekMap(callbackAdapter);
    }

    @Override
    public int skip(int length) throws IOException {
        return ((ExtractorInput) this.object).skip(length);
    }

    @Override
    public boolean skipFully(int length, boolean allowEndOfInput) throws IOException {
        return ((ExtractorInput) this.object).skipFully(length, allowEndOfInput);
    }

    /**
     * Bit-set nodes print value in binary after the child's own text and "xx" when a child exists,
     * so higher nodes come first: a child holding 1 under a node holding 5 gives 1xx101.
     */
    @Override
    public String toString() {
        switch (this.type) {
            case 6:
                return this.object == null ? Long.toBinaryString(this.value) : this.object.toString() + "xx" + Long.toBinaryString(this.value);
            default:
                return super.toString();
        }
    }

    @Override
    public TrackOutput track(int id, int type) {
        return ((ExtractorOutput) this.object).track(id, type);
    }

    @Override
    public MediaTrack trackMedia(int trackId, int mediaType) {
        return ((MediaCodecCallback) this.object).trackMedia(trackId, mediaType);
    }

    @Override
    public StreamTrack trackStream(int trackId, int streamType) {
        return ((MetadataOutput) this.object).trackStream(trackId, streamType);
    }

    /**
     * Stream and chunk inputs take an explicit flag, passed as false so reaching the end is not
     * allowed; other inputs use their one-argument form. skipFully, peekFully and readFully below
     * follow the same pattern.
     */
    @Override
    public void advancePeekPosition(int length) {
        switch (this.type) {
            case 4:
                ((StreamInput) this.object).advancePeekPosition(length, false);
                break;
            case 8:
                ((ChunkInput) this.object).advancePeekPosition(length, false);
                break;
            default:
                ((ExtractorInput) this.object).advancePeekPosition(length);
        }
    }

    @Override
    public void skipFully(int length) {
        switch (this.type) {
            case 4:
                ((StreamInput) this.object).skipFully(length);
                break;
            case 8:
                ((ChunkInput) this.object).skipFully(length);
                break;
            default:
                ((ExtractorInput) this.object).skipFully(length);
        }
    }

    @Override
    public void peekFully(byte[] buffer, int offset, int length) {
        switch (this.type) {
            case 4:
                ((StreamInput) this.object).peekFully(buffer, offset, length, false);
                break;
            case 8:
                ((ChunkInput) this.object).peekFully(buffer, offset, length, false);
                break;
            default:
                ((ExtractorInput) this.object).peekFully(buffer, offset, length);
        }
    }

    @Override
    public void readFully(byte[] buffer, int offset, int length) {
        switch (this.type) {
            case 4:
                ((StreamInput) this.object).readFully(buffer, offset, length, false);
                break;
            case 8:
                ((ChunkInput) this.object).readFully(buffer, offset, length, false);
                break;
            default:
                ((ExtractorInput) this.object).readFully(buffer, offset, length);
        }
    }

    /**
     * Stream and chunk inputs are reset by zeroing their peekBufferPosition field directly; other
     * inputs use their own resetPeekPosition.
     */
    @Override
    public void resetPeekPosition() {
        switch (this.type) {
            case 4:
                ((StreamInput) this.object).peekBufferPosition = 0;
                break;
            case 8:
                ((ChunkInput) this.object).peekBufferPosition = 0;
                break;
            default:
                ((ExtractorInput) this.object).resetPeekPosition();
        }
    }

    /**
     * The nested switch is one three-way choice: 4 reads from a stream input, 8 from a chunk
     * input, anything else from an extractor input; the next two methods are shaped the same way.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        switch (this.type) {
            case 4:
                return ((StreamInput) this.object).read(buffer, offset, length);
            default:
                switch (this.type) {
                    case 8:
                        return ((ChunkInput) this.object).read(buffer, offset, length);
                    default:
                        return ((ExtractorInput) this.object).read(buffer, offset, length);
                }
        }
    }

    @Override
    public boolean peekFully(byte[] buffer, int index, int count, boolean allowEndOfStream) throws IOException {
        switch (this.type) {
            case 4:
                return ((StreamInput) this.object).peekFully(buffer, index, count, allowEndOfStream);
            default:
                switch (this.type) {
                    case 8:
                        return ((ChunkInput) this.object).peekFully(buffer, index, count, allowEndOfStream);
                    default:
                        return ((ExtractorInput) this.object).peekFully(buffer, index, count, allowEndOfStream);
                }
        }
    }

    @Override
    public boolean readFully(byte[] buffer, int index, int length, boolean allowEndOfStream) throws IOException {
        switch (this.type) {
            case 4:
                return ((StreamInput) this.object).readFully(buffer, index, length, allowEndOfStream);
            default:
                switch (this.type) {
                    case 8:
                        return ((ChunkInput) this.object).readFully(buffer, index, length, allowEndOfStream);
                    default:
                        return ((ExtractorInput) this.object).readFully(buffer, index, length, allowEndOfStream);
                }
        }
    }

    /**
     * Failure listener: the exception is ignored and value is written into field c of the wrapped
     * object.
     */
    @Override
    public void onFailure(Exception e) {
        ((zzgq) this.object).c.set(this.value);
    }

    /**
     * Success listener for an App Set ID request: the scope goes to Utils.scope, the id is offered
     * to the wrapped string queue, and value is passed to Utils.lastTimeFrom to set
     * Utils.lastTime.
     */
    @Override
    public void onSuccess(Object appSetIdInfo) {
        AppSetIdInfo info = (AppSetIdInfo) appSetIdInfo;
        Utils.logger.info("Utils: app set id success listener invoked.");
        String id = info.getId();
        Utils.scope = info.getScope();
        ((LinkedBlockingQueue<String>) this.object).offer(id);
        Utils.lastTime = Utils.lastTimeFrom(this.value);
    }

    // Bit set of 64 bits per node; higher bits live in the child node held in object.
    public void clearBit(int number) {
        // Bits past 63 belong to the child; with no child there is nothing to clear, since a
        // missing child stands for all-zero bits.
        if (number >= 64) {
            ExtractorWrapper child = (ExtractorWrapper) this.object;
            if (child != null) {
                child.clearBit(number - 64);
            }
        } else {
            this.value &= ~(1L << number);
        }
    }

    /**
     * Counts set bits at indexes below number across the chain, e.g. a node holding 0b1011 with
     * number 2 masks to 0b11 and returns 2; numbers of 64 or more add this node's full count to
     * the child's count.
     */
    public int countBitsBefore(int number) {
        ExtractorWrapper child = (ExtractorWrapper) this.object;
        if (child == null) {
            // Handling 64 and above apart matters because Java masks long shift distances to six
            // bits, so 1L << 64 equals 1 rather than overflowing to zero.
            if (number >= 64) {
                return Long.bitCount(this.value);
            } else {
                return Long.bitCount(this.value & ((1L << number) - 1L));
            }
        } else {
            if (number < 64) {
                return Long.bitCount(this.value & ((1L << number) - 1L));
            } else {
                int childCount = child.countBitsBefore(number - 64);
                return Long.bitCount(this.value) + childCount;
            }
        }
    }

    /**
     * Adds a type-6 child lazily; getBit, setBit, insertBit and removeBit call it for numbers past
     * 63, so even reading a high bit allocates nodes.
     */
    public void ensureChild() {
        if (this.object == null) {
            this.object = new ExtractorWrapper(6);
        }
    }

    public boolean getBit(int number) {
        boolean result;
        if (number >= 64) {
            ensureChild();
            result = ((ExtractorWrapper) this.object).getBit(number - 64);
        } else {
            long v = this.value & (1L << number);
            return v != 0L;
        }
        return result;
    }

    /**
     * Inserts a bit at number, moving every bit at or above it up one place and carrying bit 63
     * into the child's bit 0. Example: 0b101 with insertBit(1, true) becomes 0b1001 after the
     * shift and 0b1011 after the set.
     */
    public void insertBit(int number, boolean satisfied) {
        if (number >= 64) {
            ensureChild();
            ((ExtractorWrapper) this.object).insertBit(number - 64, satisfied);
        } else {
            // Captures bit 63 before the shift drops it, so it can be carried into the child.
            boolean isUnsigned = (this.value & Long.MIN_VALUE) != 0L;
            long extract = (1L << number) - 1L;
            this.value = (this.value & ~extract) << 1 | (this.value & extract);
            if (satisfied) {
                setBit(number);
            } else {
                clearBit(number);
            }
            // An existing child gets an insert even when the carried bit is zero, keeping its bits
            // aligned with the shifted bits here; a zero carry with no child needs no node.
            if (isUnsigned || this.object != null) {
                ensureChild();
                ((ExtractorWrapper) this.object).insertBit(0, isUnsigned);
            }
        }
    }

    /**
     * Removes the bit at number, moves every higher bit down one place, pulls the child's bit 0
     * into bit 63, and returns whether the removed bit was set. Example: 0b1011 with removeBit(1)
     * returns true and leaves 0b101.
     */
    public boolean removeBit(int number) {
        if (number >= 64) {
            ensureChild();
            return ((ExtractorWrapper) this.object).removeBit(number - 64);
        }

        long itemBit = 1L << number;
        boolean bitSet = (this.value & itemBit) != 0L;
        this.value &= ~itemBit;
        long retainMask = (1L << number) - 1L;
        // The masked value has the removed bit and every lower bit cleared, so the bit rotated
        // into position 63 is zero and each bit above number drops one place.
        long factDigits = Long.rotateRight(~retainMask & this.value, 1);
        this.value = factDigits | (retainMask & this.value);

        ExtractorWrapper childObj = (ExtractorWrapper) this.object;
        if (childObj != null) {
            // Reading bit 0 does not allocate; the child then shifts down too, keeping the chain
            // contiguous.
            if (childObj.getBit(0)) {
                setBit(63);
            }
            ((ExtractorWrapper) this.object).removeBit(0);
        }
        return bitSet;
    }

    /**
     * Zeroes every node down the chain but keeps the nodes allocated.
     */
    public void clearAll() {
        this.value = 0L;
        ExtractorWrapper child = (ExtractorWrapper) this.object;
        if (child != null) {
            child.clearAll();
        }
    }

    public void setBit(int number) {
        if (number >= 64) {
            ensureChild();
            ((ExtractorWrapper) this.object).setBit(number - 64);
        } else {
            this.value |= (1L << number);
        }
    }

    // Keeps the first exception and throws it, with later ones suppressed, once 100 ms have passed since it arrived.
    public void recordException(Exception exception) {
        // Elapsed realtime is monotonic, so wall-clock changes do not move the deadline.
        long currentTime = SystemClock.elapsedRealtime();
        // Only the first exception of a window is stored, with a deadline 100 ms after its
        // arrival; that call never throws, since its time is below the deadline.
        if (this.object == null) {
            this.object = exception;
            this.value = 100L + currentTime;
        }

        // A call before the deadline returns without keeping its exception; the first call at or
        // after it attaches its own exception to the stored one and throws the stored one.
        // Example: a first call at 1000 sets 1100, a call at 1050 returns, and a call at 1120
        // throws the first exception carrying the 1120 one.
        boolean thresholdReached = currentTime >= this.value;
        if (thresholdReached) {
            Exception currentException = (Exception) this.object;
            if (currentException != exception) {
                currentException.addSuppressed(exception);
            }

            Exception pending = (Exception) this.object;
            // Clearing the slot before throwing lets the next exception open a fresh window.
            this.object = null;

            // sneakyThrow always throws; the throw keyword only tells the compiler control ends
            // here.
            throw sneakyThrow(pending);
        }
    }

    /**
     * Returns a new wrapper over the same mark with value moved by duration through Timeout.plus,
     * leaving this one unchanged; since elapsedNow subtracts value, a positive duration makes the
     * result report less elapsed time.
     */
    @Override
    public TimeMark plus(long duration) {
        long adjusted = Timeout.plus(this.value, duration);
        return new ExtractorWrapper((TimeMark) this.object, adjusted);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
