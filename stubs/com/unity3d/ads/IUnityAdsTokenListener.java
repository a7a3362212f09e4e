// Part of the Unity Ads SDK stand-in (com.unity3d.ads): the listener interface IUnityAdsTokenListener.
package com.unity3d.ads;

public interface IUnityAdsTokenListener {
    void onUnityAdsTokenReady(String token);
}
