package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsData;

import org.json.JSONArray;

import java.util.List;

/** The manual news's data: its show policy and the placements it may open on. */
public class ManualNewsData extends NewsData {
    private ManualNewsShowPolicy showPolicy;
    private List<ManualNewsPlacementPolicy> placementPolicy;

    public ManualNewsShowPolicy getShowPolicy() {
        return showPolicy;
    }

    public void setShowPolicy(ManualNewsShowPolicy showPolicy) {
        this.showPolicy = showPolicy;
    }

    public List<ManualNewsPlacementPolicy> getPlacementPolicy() {
        return placementPolicy;
    }

    public void setPlacementPolicy(List<ManualNewsPlacementPolicy> placementPolicy) {
        this.placementPolicy = placementPolicy;
    }

    /** The placements' names, as the engine reads them. */
    public JSONArray getPlacementPolicyJSON() {
        JSONArray array = new JSONArray();
        for (ManualNewsPlacementPolicy policy : placementPolicy) {
            array.put(policy.getId());
        }
        return array;
    }
}
