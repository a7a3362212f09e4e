package com.ixtenix.promo.news;

import org.json.JSONObject;

import java.util.Date;

/** Told of each loaded grid (the remote config response), its time and whether it is new. */
public interface OnDataLoad {
    void onDataLoad(JSONObject data, Date dataTime, boolean isFreshData);
}
