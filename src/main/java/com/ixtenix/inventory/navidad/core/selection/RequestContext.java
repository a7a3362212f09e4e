/*
 * Holds the data for one ad request made during a selection: its id, its position in the
 * waterfall, the ad unit, any RTB contexts and the selection context it belongs to. Event
 * timestamps are recorded lazily, each fixed on the first call of its getter. Instances are made
 * only through RequestContextBuilder, whose constructors cover a fresh request with a generated
 * id, a given id, or a copy of an existing context.
 */
package com.ixtenix.inventory.navidad.core.selection;

import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.core.selection.context.SelectionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestContext {

    private long adClickedTimestamp;
    private long adEndedTimestamp;
    private long adLoadResolvedTimestamp;
    private long adRequestedTimestamp;
    private long adRetrievedTimestamp;
    private long adRewardedTimestamp;
    private long adShowResolvedTimestamp;
    private final long requestId;
    private final SelectionContext selectionContext;
    private final String adSelectorId;
    private final int requestIndex;
    private final AdUnits adUnit;
    private final List<RtbContext> rtbContexts;
    /**
     * Boolean so it can be null: null when the request was not built as an RTB data consumer,
     * otherwise whether RTB contexts were supplied.
     */
    private final Boolean preloaded;

    private RequestContext(long requestId, SelectionContext selectionContext, int requestIndex,
                           AdUnits adUnit, boolean isRtbDataConsumer,
                           List<RtbContext> rtbContexts) {
        // Any negative id, such as the -1 the builders use, is replaced by a generated one; zero
        // and positive ids are kept as given.
        if (requestId < 0) {
            this.requestId = getShortTimestamp();
        } else {
            this.requestId = requestId;
        }
        this.selectionContext = selectionContext;
        // Read here in the constructor, so selectionContext must not be null.
        this.adSelectorId = selectionContext.getAdSelectorId();
        this.requestIndex = requestIndex;
        this.adUnit = adUnit;
        this.rtbContexts = rtbContexts;
        if (isRtbDataConsumer) {
            // A consumer given any list, even an empty one, is marked true; a consumer with no
            // list is marked false.
            preloaded = rtbContexts != null;
        } else {
            preloaded = null;
        }
    }

    /**
     * Keeps the last seven decimal digits of the current time in milliseconds, giving 0 to
     * 9,999,999; e.g. 12345678901 % 10^7 = 5678901. Millisecond values are far below 2^53, so the
     * double arithmetic is exact.
     */
    private long getShortTimestamp() {
        double timestamp = getTimestamp();
        double pow = Math.pow(10.0d, 7.0d);

        return (long) (timestamp % pow);
    }

    private long getTimestamp() {
        return System.currentTimeMillis();
    }

    public long getAdClickedTimestamp() {
        // Zero means not yet recorded: the first call stores the current time and every later call
        // returns that same value. The other timestamp getters follow the same rule.
        if (adClickedTimestamp == 0) {
            adClickedTimestamp = getTimestamp();
        }

        return adClickedTimestamp;
    }

    public long getAdEndedTimestamp() {
        if (adEndedTimestamp == 0) {
            adEndedTimestamp = getTimestamp();
        }

        return adEndedTimestamp;
    }

    public long getAdLoadResolvedTimestamp() {
        if (adLoadResolvedTimestamp == 0) {
            adLoadResolvedTimestamp = getTimestamp();
        }

        return adLoadResolvedTimestamp;
    }

    public long getAdRequestedTimestamp() {
        if (adRequestedTimestamp == 0) {
            adRequestedTimestamp = getTimestamp();
        }

        return adRequestedTimestamp;
    }

    public long getAdRetrievedTimestamp() {
        if (adRetrievedTimestamp == 0) {
            adRetrievedTimestamp = getTimestamp();
        }

        return adRetrievedTimestamp;
    }

    public long getAdRewardedTimestamp() {
        if (adRewardedTimestamp == 0) {
            adRewardedTimestamp = getTimestamp();
        }

        return adRewardedTimestamp;
    }

    public String getAdSelectorId() {
        return adSelectorId;
    }

    public long getAdShowResolvedTimestamp() {
        if (adShowResolvedTimestamp == 0) {
            adShowResolvedTimestamp = getTimestamp();
        }

        return adShowResolvedTimestamp;
    }

    public AdUnits getAdUnit() {
        return adUnit;
    }

    /**
     * Merges the targeting maps of all RTB contexts in list order, so a key in a later context
     * replaces the same key from an earlier one. Returns null with no RTB list, and an empty map
     * when no context has targeting.
     */
    public Map<String, List<String>> getCustomTargeting() {
        if (getRtbContexts() != null) {
            Map<String, List<String>> map = new HashMap<>();
            for (RtbContext rtbContext : getRtbContexts()) {
                if (rtbContext.getCustomTargeting() != null) {
                    map.putAll(rtbContext.getCustomTargeting());
                }
            }
            return map;
        }
        return null;
    }

    public long getRequestId() {
        return requestId;
    }

    public int getRequestIndex() {
        return requestIndex;
    }

    /**
     * The most recently added context, or null when there are none.
     */
    public RtbContext getRtbContext() {
        return (rtbContexts == null || rtbContexts.isEmpty())
                ? null : rtbContexts.get(rtbContexts.size() - 1);
    }

    public List<RtbContext> getRtbContexts() {
        return rtbContexts;
    }

    public SelectionContext getSelectionContext() {
        return selectionContext;
    }

    public long getSelectionId() {
        return selectionContext.getSelectionId();
    }

    public Boolean isPreloaded() {
        return preloaded;
    }

    /**
     * Fields start at Java defaults, so the no-argument constructor gives requestId 0, which build
     * keeps rather than replacing.
     */
    public static class RequestContextBuilder {

        private long requestId;
        private SelectionContext selectionContext;
        private int requestIndex;
        private AdUnits adUnit;
        private List<RtbContext> rtbContexts;
        private boolean isRtbDataConsumer;

        public RequestContextBuilder() {
        }

        public RequestContextBuilder(long requestId, SelectionContext selectionContext,
                                     int requestIndex, AdUnits adUnit,
                                     List<RtbContext> rtbContexts) {
            this.requestId = requestId;
            this.selectionContext = selectionContext;
            this.requestIndex = requestIndex;
            this.adUnit = adUnit;
            this.rtbContexts = rtbContexts;
        }

        /**
         * Copies the id, selection context, index, unit and RTB list, but not the consumer flag or
         * timestamps; the copy keeps the same requestId and has isRtbDataConsumer false unless it
         * is set again.
         */
        public RequestContextBuilder(RequestContext requestContext) {
            this.requestId = requestContext.requestId;
            this.selectionContext = requestContext.selectionContext;
            this.requestIndex = requestContext.requestIndex;
            this.adUnit = requestContext.adUnit;
            this.rtbContexts = requestContext.rtbContexts;
        }

        public RequestContextBuilder(SelectionContext selectionContext, int requestIndex,
                                     AdUnits adUnit) {
            // -1 makes build generate an id.
            requestId = -1;
            this.selectionContext = selectionContext;
            this.requestIndex = requestIndex;
            this.adUnit = adUnit;
            isRtbDataConsumer = false;
            rtbContexts = null;
        }

        /**
         * isRtbDataConsumer is not set here, so it stays false unless the setter is called.
         */
        public RequestContextBuilder(SelectionContext selectionContext, int requestIndex,
                                     AdUnits adUnit, List<RtbContext> rtbContexts) {
            requestId = -1;
            this.selectionContext = selectionContext;
            this.requestIndex = requestIndex;
            this.adUnit = adUnit;
            this.rtbContexts = rtbContexts;
        }

        public RequestContextBuilder adUnitId(AdUnits adUnit) {
            this.adUnit = adUnit;
            return this;
        }

        /**
         * Each call makes a new context; while requestId is still negative, each one gets its own
         * generated id.
         */
        public RequestContext build() {
            return new RequestContext(requestId, selectionContext, requestIndex, adUnit,
                    isRtbDataConsumer, rtbContexts);
        }

        public RequestContextBuilder isRtbDataConsumer(boolean isRtbDataConsumer) {
            this.isRtbDataConsumer = isRtbDataConsumer;
            return this;
        }

        public RequestContextBuilder requestIndex(int requestIndex) {
            this.requestIndex = requestIndex;
            return this;
        }

        /**
         * A null context is ignored; otherwise it is appended to the list the builder holds,
         * creating one if needed, and that list may be one a caller passed in.
         */
        public RequestContextBuilder rtbContext(RtbContext rtbContext) {
            if (rtbContext == null) {
                return this;
            }
            if (rtbContexts == null) {
                rtbContexts = new ArrayList<>();
            }
            rtbContexts.add(rtbContext);
            return this;
        }

        /**
         * Replaces the list outright, dropping any contexts added earlier with rtbContext.
         */
        public RequestContextBuilder rtbContexts(List<RtbContext> rtbContexts) {
            this.rtbContexts = rtbContexts;
            return this;
        }

        public RequestContextBuilder selectionContext(SelectionContext selectionContext) {
            this.selectionContext = selectionContext;
            return this;
        }
    }
}
