/*
 * Assembles an analytics event as a JSON string. A Builder collects the group and event ids plus
 * optional fields into a JSONObject, and build() adds device, time, version and session fields
 * before turning the object into the event's data string. The event then holds that string and an
 * optional sequence number. getGroupID and setOnDemand reparse the string on every call, so data
 * is the only place the event's content lives.
 */
package com.ixtenix.funnetworks.analytics.bigquery;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.felis.core.FelisCore;
import com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class BigQueryEvent {

    /**
     * build serializes the current JSON, so setters called afterwards affect only events built
     * later, and a second build overwrites the device and time fields with fresh values.
     */
    public static class Builder {
        private final JSONObject data;
        /**
         * Optional time of occurrence in epoch milliseconds; null means build uses the clock at
         * build time.
         */
        private Long timeStamp;

        private static final String TAG = "BigQueryEvent.Builder";
        private static final String REWARDED_PUSH_REQUEST = "rewardedPushRequest";

        public Builder(String groupId, String eventId) {
            // Both ids are required; a null throws NullPointerException before any JSON is
            // created.
            Preconditions.checkNotNull(groupId);
            Preconditions.checkNotNull(eventId);
            data = new JSONObject();
            setParam(ParamKeys.GID, groupId);
            setParam(ParamKeys.EID, eventId);
        }

        public static Builder createBuilder(String groupId, String eventId) {
            return new Builder(groupId, eventId);
        }

        /**
         * Every setter goes through here. A blank key is rejected, while a null value or the exact
         * string "null" is skipped, so the key stays absent from the JSON instead of holding a
         * null. A JSONException from put is logged and rethrown unchecked.
         */
        private Builder setParam(String key, Object value) {
            Preconditions.checkNotNull(key, "BQ event param must not null!");
            Preconditions.checkArgument(!key.trim().isEmpty(), "BQ event param must not be empty!");
            if(value == null) return this;
            if(value instanceof String && ((String) value).equals("null")) return this;
            try {
                data.put(key, value);
            } catch (JSONException e) {
                Logger.warning(TAG,"Can't put param: '%s' with value: %s", key, value, e);
                throw new RuntimeException(e);
            }
            return this;
        }

        public BigQueryEvent build(Context context) {
            SharedPreferences appSharedPreferences = Util.getAppSharedPreferences(context);

            // Encoded as 0 when offline, 1 when online over a non-Wi-Fi link and 2 on Wi-Fi; the
            // result is stored under the wifi key.
            final int connectionStatus;
            if (!Util.isOnline(context)) {
                connectionStatus = 0;
            } else if (!Util.isWifi(context)) {
                connectionStatus = 1;
            } else {
                connectionStatus = 2;
            }
            final boolean isPhoneRooted = Util.isPhoneRooted();
            // The flag is kept as a string preference, so only the exact text "true" counts, and a
            // missing key reads as "false".
            final boolean rewardedPushRequest = appSharedPreferences.getString(REWARDED_PUSH_REQUEST, "false").equals("true");
            final long realTime = timeStamp != null ? timeStamp : System.currentTimeMillis();
            // Offset of the default zone from UTC in milliseconds, including daylight saving,
            // taken for the current moment rather than for realTime; a zone one hour ahead gives
            // 3600000.
            final int realTimeOffset = TimeZone.getDefault().getOffset(new Date().getTime());
            final String appVersion = FelisCore.appDeviceContext.getAppVersion();
            String reportingId = Util.getReportingID(context);
            final long sessionId = Util.getSessionNumber(context);

            try {
                data.put(ParamKeys.WIFI, connectionStatus);
                data.put(ParamKeys.JB, isPhoneRooted);
                data.put(ParamKeys.RP, rewardedPushRequest);
                data.put(ParamKeys.RTS, realTime);
                data.put(ParamKeys.APV, appVersion);
                data.put(ParamKeys.RID, reportingId);
                data.put(ParamKeys.RTZO, realTimeOffset);
                data.put(ParamKeys.SID, sessionId);
            } catch (JSONException e) {
                Logger.error(TAG, e.getMessage(), e);
                throw new RuntimeException(e);
            }

            return new BigQueryEvent(data.toString());
        }

        public Builder setCustomData(String customData){
            return setParam(ParamKeys.DATA, customData);
        }

        public Builder setElapsedTime(Long elapsedTime){
            return setParam(ParamKeys.RES, elapsedTime);
        }

        public Builder setP1(String p1) {
            return setParam(ParamKeys.P1, p1);
        }

        public Builder setP2(String p2) {
            return setParam(ParamKeys.P2, p2);
        }

        public Builder setP3(Long p3) {
            return setParam(ParamKeys.P3, p3);
        }

        public Builder setP4(Long p4) {
            return setParam(ParamKeys.P4, p4);
        }

        /**
         * The explicit boxing makes the call resolve to the Long overload; passing the primitive
         * straight through would pick this same method and recurse.
         */
        public Builder setP3(long p3) {
            return setP3(Long.valueOf(p3));
        }

        public Builder setP4(long p4) {
            return setP4(Long.valueOf(p4));
        }

        public Builder setP5(String p5) {
            return setParam(ParamKeys.P5, p5);
        }

        public Builder setTimeOfOccurrence(Long timeInMillis) {
            this.timeStamp = timeInMillis;
            return this;
        }

        public interface ParamKeys {
            String GID = "gid";
            String EID = "eid";
            String DATA = "data";
            String RES = "res";
            String APV = "appVersion";

            String P1 = "p1";
            String P2 = "p2";
            String P3 = "p3";
            String P4 = "p4";
            String P5 = "p5";

            String WIFI = "wifi";
            String JB = "jb";
            String RP = "rp";
            String RTS = "rts";
            String RID = "reportingId";
            String RTZO = "rtzo";
            String SEQ_NUM = "seqNum";
            String SID = "sid";
            String ODE = "oDE";
        }
    }

    /**
     * Null for events made by the one-argument constructor; sendToBe copies it into each event's
     * seqNum field.
     */
    public Long sequenceNumber;
    public String data;

    public BigQueryEvent(Long sequenceNumber, String data) {
        this.sequenceNumber = sequenceNumber;
        this.data = data;
    }

    public BigQueryEvent(String data) {
        this.data = data;
    }

    /**
     * Parses data on every call; a missing gid or malformed JSON surfaces as an unchecked
     * RuntimeException.
     */
    public String getGroupID() {
        try {
            return new JSONObject(data).getString("gid");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces data with a reparsed copy that has oDE set to true; calling it again leaves the
     * content the same.
     */
    public void setOnDemand() {
        try {
            data = new JSONObject(data).put(Builder.ParamKeys.ODE, true).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "BigQueryEvent [ sequenceNumber = " + sequenceNumber
                + ", data = '" + data + "' ]";
    }
}
