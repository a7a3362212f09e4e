/*
 * Value object for a reward claim: point and currency amounts, an app id and descriptive strings,
 * which toJson serializes into a new JSONObject.
 */
package com.ixtenix.gamewall.data;

import org.json.JSONException;
import org.json.JSONObject;

public class GWReward {

    private int bee7Points;
    private int virtualCurrencyAmount;
    private String appId;
    private String name; // additional data
    private String shortName; // additional data
    private String description; // additional data
    private String vcName; // additional data

    /**
     * name, shortName, description and vcName have no getters or setters, so toJson is the only
     * way they leave the object.
     */
    public GWReward(int bee7Points, int virtualCurrencyAmount, String appId,
                    String name, String shortName, String description, String vcName) {
        this.bee7Points = bee7Points;
        this.virtualCurrencyAmount = virtualCurrencyAmount;
        this.appId = appId;
        this.name = name;
        this.shortName = shortName;
        this.description = description;
        this.vcName = vcName;
    }

    public String getAppId() {
        return appId;
    }

    public int getBee7Points() {
        return bee7Points;
    }

    public int getVirtualCurrencyAmount() {
        return virtualCurrencyAmount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBee7Points(int bee7Points) {
        this.bee7Points = bee7Points;
    }

    public void setVirtualCurrencyAmount(int virtualCurrencyAmount) {
        this.virtualCurrencyAmount = virtualCurrencyAmount;
    }

    /**
     * Builds a fresh object on each call. Keys match the field names, except vcName, which is
     * written as "virtualCurrencyName". With org.json, putting a null value removes the key, so
     * null strings are simply absent from the output.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("bee7Points", getBee7Points());
            json.put("virtualCurrencyAmount", getVirtualCurrencyAmount());
            json.put("appId", getAppId());
            json.put("name", name);
            json.put("shortName", shortName);
            json.put("description", description);
            json.put("virtualCurrencyName", vcName);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number, and neither can occur with
            // these constant keys and int values.
            throw new InternalError("Got impossible JSONException");
        }
        return json;
    }

}
