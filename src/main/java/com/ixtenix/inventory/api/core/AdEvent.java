/*
 * Base class for ad analytics events that holds an id, a group id, five generic parameters, JSON
 * data, an elapsed time and an on-demand flag. It exposes them both through its own getters and
 * through the ads.AnalyticsEvent methods. Only the JSON data can change after construction,
 * through setData.
 */
package com.ixtenix.inventory.api.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AdEvent implements ads.AnalyticsEvent {
    /**
     * One logger per instance, under the shared "navidad" name.
     */
    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");
    private String adEventId;
    private String adEventGroupId;
    private String p1;
    private String p2;
    private Long p3;
    private Long p4;
    private String p5;
    private String jsonData;
    private Long elapsedTime;
    private boolean onDemand;

    public AdEvent(String adEventId,
                   String adEventGroupId,
                   String p1,
                   String p2,
                   Long p3,
                   Long p4,
                   String p5,
                   String jsonData,
                   Long elapsedTime,
                   boolean onDemand) {
        // Every constructor argument is logged at debug level before being stored, including the
        // full JSON data.
        LOGGER.debug("AdEvent(adEventIds - {}, adEventGroupIds - {}, p1 - {}. p2 - {}, p3 - {}, p4 - {}, p5 - {}, jsonData - {}, elapsedTime - {}, onDemand - {}) - Created",
                adEventId, adEventGroupId, p1, p2, p3, p4, p5, jsonData, elapsedTime, onDemand);
        this.adEventId = adEventId;
        this.adEventGroupId = adEventGroupId;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.p5 = p5;
        this.jsonData = jsonData;
        this.elapsedTime = elapsedTime;
        this.onDemand = onDemand;
    }

    public String getAdEventGroupId() {
        return adEventGroupId;
    }

    public String getAdEventId() {
        return adEventId;
    }

    /**
     * May be null, since it is a boxed Long; getDuration returns the same value.
     */
    public Long getElapsedTime() {
        return elapsedTime;
    }

    public String getJsonData() {
        return jsonData;
    }

    /**
     * p1 is reachable only through this getter; none of the interface methods below return it.
     */
    public String getP1() {
        return p1;
    }

    public String getP2() {
        return p2;
    }

    public Long getP3() {
        return p3;
    }

    public Long getP4() {
        return p4;
    }

    public String getP5() {
        return p5;
    }

    public boolean isOnDemand() {
        return onDemand;
    }

    // As the analytics event router reads it (ads.AnalyticsEvent): the id, the group as its type,
    // p2 as the placement, p3 and p4 as the session id and value, p5 as the revenue, the JSON data,
    // the elapsed time as the duration, and on-demand events as only recorded.
    @Override
    public String getEventId() {
        return adEventId;
    }

    @Override
    public String getType() {
        return adEventGroupId;
    }

    @Override
    public String getData() {
        return jsonData;
    }

    /**
     * Replaces the stored JSON, so getJsonData and getData both return the new value afterwards;
     * this is the only mutator.
     */
    @Override
    public void setData(String data) {
        this.jsonData = data;
    }

    @Override
    public String getPlacement() {
        return p2;
    }

    @Override
    public Long getSessionId() {
        return p3;
    }

    @Override
    public Long getValue() {
        return p4;
    }

    @Override
    public String getRevenue() {
        return p5;
    }

    @Override
    public Long getDuration() {
        return elapsedTime;
    }

    @Override
    public boolean getSkipRecord() {
        return onDemand;
    }
}
