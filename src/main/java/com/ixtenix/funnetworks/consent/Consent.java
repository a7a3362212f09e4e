package com.ixtenix.funnetworks.consent;

import android.content.Context;

import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;

/**
 * One consent provider and the user's answer: stored as JSON in the consent preferences. A shown
 * answer stays valid from its timestamp for the grid's valid period (0: for ever), and only if it
 * was given after the grid's base time.
 */
public class Consent implements NonObfuscatable {
    private String id;
    private String displayName;
    private boolean approved;
    private boolean shown;
    private long timestamp;

    Consent() {
    }

    public Consent(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() { return id; }

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public boolean isApproved() { return approved; }

    public void setApproved(boolean approved) { this.approved = approved; }

    public boolean isShown() { return shown; }

    public void setShown(boolean shown) { this.shown = shown; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public boolean isTimestampValid(long baseTime) {
        return !shown || timestamp >= baseTime;
    }

    public boolean isExpired(long validPeriod, Context context) {
        return shown && validPeriod > 0 && Util.getVerifiedCurrentTimestamp(context) > timestamp + validPeriod;
    }

    public boolean isValid(long validPeriod, long baseTime, Context context) {
        return isTimestampValid(baseTime) && !isExpired(validPeriod, context);
    }

    public boolean isValidApproved(long validPeriod, long baseTime, Context context) {
        return approved && shown && isValid(validPeriod, baseTime, context);
    }

    @Override
    public String toString() {
        return "Consent{id=" + id + ", approved=" + approved + ", shown=" + shown + ", timestamp=" + timestamp + "}";
    }
}
