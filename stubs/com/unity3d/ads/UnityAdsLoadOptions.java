// Part of the Unity Ads SDK stand-in (com.unity3d.ads): a load's bid markup and object id; a show
// with the same object id shows what that load loaded.
package com.unity3d.ads;

public class UnityAdsLoadOptions {
    String adMarkup;
    String objectId;

    public void setAdMarkup(String adMarkup) {
        this.adMarkup = adMarkup;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
