// Part of the Unity Ads SDK stand-in (com.unity3d.ads): the ad formats a bidder token is made for.
package com.unity3d.ads;

public enum AdFormat { INTERSTITIAL, REWARDED, BANNER }
