// Part of the Unity Ads SDK stand-in (com.unity3d.ads): the object id of the load to show.
package com.unity3d.ads;

public class UnityAdsShowOptions {
    String objectId;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
